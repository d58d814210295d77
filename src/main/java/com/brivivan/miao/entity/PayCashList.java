/*
 * Wraps the list of PayCashAccount entries held under cash_accounts, with a getter, a setter and a
 * toString.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class PayCashList extends BaseInfo {
    private ArrayList<PayCashAccount> cash_accounts;

    public ArrayList<PayCashAccount> getCash_accounts() {
        return cash_accounts;
    }

    public void setCash_accounts(ArrayList<PayCashAccount> cash_accounts) {
        this.cash_accounts = cash_accounts;
    }

    /**
     * The printed label is PayCashEntity, not PayCashList, so text searches in logs must use that
     * label.
     */
    @Override
    public String toString() {
        return "PayCashEntity{" +
                "cash_accounts=" + cash_accounts +
                '}';
    }
}
