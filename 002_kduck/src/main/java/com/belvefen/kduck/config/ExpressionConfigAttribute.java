/*
 * A ConfigAttribute holds one permission row's path pattern and HTTP method, built by
 * CustomSecurityMetadataSource and recognised by ExpressionVoter.
 */
package com.belvefen.kduck.config;

import org.springframework.security.access.ConfigAttribute;

public class ExpressionConfigAttribute implements ConfigAttribute {

    private final String operatePath;
    private final String method;

    ExpressionConfigAttribute(String operatePath,String method) {

        this.operatePath = operatePath;
        this.method = method;
    }

    public String getOperatePath() {
        return operatePath;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String getAttribute() {
        // Returns null, so only voters that test for this class, such as ExpressionVoter, act on
        // it.
        return null;
    }

    @Override
    public String toString() {
        return operatePath+":"+method;
    }
}
