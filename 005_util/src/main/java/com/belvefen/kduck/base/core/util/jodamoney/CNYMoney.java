/*
 * Shortcut helpers for joda-money values in the CNY currency unit.
 */
package com.belvefen.kduck.base.core.util.jodamoney;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

/**
 * JodaMoney 人民币 工具方法集合
 * 
 */
public final class CNYMoney {

    /**
     * 获得零值
     * 
     * @return
     */
    public static final Money zero() {
        // Creates a zero amount whose scale is the currency's default.
        return Money.zero(currencyUnit());
    }

    /**
     * 货币单位获得 CNY
     * 
     * @return
     */
    public static final CurrencyUnit currencyUnit() {
        return CurrencyUnit.of("CNY");
    }
}
