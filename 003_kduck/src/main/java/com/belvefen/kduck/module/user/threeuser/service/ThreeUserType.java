/*
 * Three role types; each constant name is also used as a role code.
 */
package com.belvefen.kduck.module.user.threeuser.service;

public enum ThreeUserType {
    SECURITY_AUDITOR,
    SECURITY_SECRET,
    SYSTEM_MANAGER
}
