package com.dravaza.frmcommon.example;

import com.dravaza.frmcommon.util.SqlStatementUtil;
import com.dravaza.frmcommon.util.StrategyUtil;

/**
 * The README's example: a Black-Scholes call price and an IN clause for Oracle.
 */
public class Example {

    public static void main(String[] args) {
        double call = StrategyUtil.option_price_call_black_scholes(50, 50, 0.1, 0.3, 0.5);
        System.out.println("call price (S=50, K=50, r=0.1, sigma=0.3, T=0.5): " + call);
        System.out.println("IN clause for 3 values: "
            + SqlStatementUtil.getInStatement(SqlStatementUtil.DB_TYPE_ORACLE, 3, "ID"));
    }
}
