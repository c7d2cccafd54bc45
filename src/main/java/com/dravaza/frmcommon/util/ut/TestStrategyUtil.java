/*
 * Runs StrategyUtil's static Black-Scholes routines for call and put options (price, Greeks and
 * bisection implied volatility) on fixed inputs, and prints each result to standard output with
 * the test name as a prefix. The results are printed, not asserted, so a test fails only when a
 * call throws an unchecked exception. Every price and Greek test uses the same inputs, S=50, K=50,
 * r=0.1, sigma=0.3 and time=0.5, so the printed call and put figures can be read side by side. The
 * implied-volatility tests pass an option price in place of sigma and handle AppBusinessException
 * themselves.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.AppBusinessException;
import com.dravaza.frmcommon.util.StrategyUtil;

import junit.framework.TestCase;

/**
 * In the JUnit 3 style, the runner finds each public void test* method by reflection, builds a
 * fresh instance for each one, and runs setUp before it and tearDown after it.
 */
public class TestStrategyUtil extends TestCase {
    
    
    //~ Constructors -----------------------------------------------------------------------------------

    
    public TestStrategyUtil() {
    }

    
    /**
     * Only delegates to TestCase; there is no shared fixture because each test declares its own
     * inputs as locals.
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    
    /**
     * Nothing needs releasing, since setUp creates nothing.
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    
    /**
     * Call Options - option price.
     */
    public void testOption_price_call_black_scholes() {
        
        // S and K are equal here, and these same five values are repeated unchanged in every call
        // and put Greek test below.
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        // Held at 0.0 and never compared with actualReturn; the test only checks that the call
        // returns without throwing.
        double expectedReturn = 0.0;      
        // Arguments go in the order S, K, r, sigma, time; swapping any two doubles would still
        // compile, so this order must match StrategyUtil's signature.
        double actualReturn = StrategyUtil.option_price_call_black_scholes(S, K, r, sigma, time);
        // The value is written to System.out, so it is visible only in the console output of the
        // test run.
        System.out.println("testOption_price_call_black_scholes:"+actualReturn);
        
    }

      
    /**
     * Call Options - The Delta of the option for Call contracts.
     */
    public void testOption_price_partials_call_black_scholes_Delta() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        // The inputs match testOption_price_call_black_scholes, so the printed Delta belongs to
        // the price printed by that test.
        double actualReturn = StrategyUtil.option_price_partials_call_black_scholes_Delta(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_call_black_scholes_Delta:"+actualReturn);
    }

      
    /**
     * Call Options - The Gamma of the option for Call
     */
    public void testOption_price_partials_call_black_scholes_Gamma() {

        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        // Gamma takes the same five arguments in the same order as Delta, so copying inputs
        // between these tests needs no reordering.
        double actualReturn = StrategyUtil.option_price_partials_call_black_scholes_Gamma(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_call_black_scholes_Gamma:"+actualReturn);
    }

      
    /**
     * Call Options - The Theta of the option for Call
     */
    public void testOption_price_partials_call_black_scholes_Theta() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        // Theta is printed exactly as returned; its sign and time unit are decided inside
        // StrategyUtil and are not checked here.
        double actualReturn = StrategyUtil.option_price_partials_call_black_scholes_Theta(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_call_black_scholes_Theta:"+actualReturn);
    }

      
    /**
     * Call Options - The Vega of the option for Call
     */
    public void testOption_price_partials_call_black_scholes_Vega() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        double actualReturn = StrategyUtil.option_price_partials_call_black_scholes_Vega(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_call_black_scholes_Vega:"+actualReturn);
    }

      
    /**
     * Call Options - The Rho of the option for Call
     */
    public void testOption_price_partials_call_black_scholes_Rho() {
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        // Like the other Greek tests, only the printed output shows the value; any result,
        // including NaN, lets the test pass.
        double actualReturn = StrategyUtil.option_price_partials_call_black_scholes_Rho(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_call_black_scholes_Rho:"+actualReturn);
        
    }

      
    /**
     * Call Options
     * 進行二分法迭代推算波動度，利用近似法逼近理論值。
     */
    public void testOption_price_implied_volatility_call_black_scholes_bisections() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double time = 0.5;
        // No sigma is supplied; option_price=2.5 is the price the bisection works from, and the
        // other inputs are the same as in the price tests.
        double option_price = 2.5;
        
        double expectedReturn = 0.0;      
        // Starts at 0.0 so that, when the call throws, the println below still runs and prints 0.0
        // instead of a result.
        double actualReturn = 0.0;
        try {
            // The argument order differs from the price methods: time comes before option_price,
            // and there is no sigma.
            actualReturn = StrategyUtil.option_price_implied_volatility_call_black_scholes_bisections(S, K, r, time, option_price);
        } catch (AppBusinessException ex) {
            // The exception is caught and only its stack trace is printed, so the test still
            // passes; the trace and the printed 0.0 are the only signs of the failure.
            ex.printStackTrace();
        }
        System.out.println("testOption_price_implied_volatility_call_black_scholes_bisections:"+actualReturn);
        
        
    }
    
    /**
     * A second case with non-round inputs: S=6846.95 exceeds K=6500.0 by 346.95, and the
     * option_price of 380.0 lies above that gap.
     */
    public void testOption_price_implied_volatility_call_black_scholes_bisections_2() {
        
        double S = 6846.95;
        double K = 6500.0;
        double r = 0.0200;
        double time = 0.2575342466;
        double option_price = 380.0;
        
        double expectedReturn = 0.0;      
        double actualReturn = 0.0;
        try {
            actualReturn = StrategyUtil.option_price_implied_volatility_call_black_scholes_bisections(S, K, r, time, option_price);
        } catch (AppBusinessException ex) {
            ex.printStackTrace();
        }
        System.out.println("testOption_price_implied_volatility_call_black_scholes_bisections_2:"+actualReturn);
        
        
    }


      
    /**
     * Put Options - option price.
     */
    public void testOption_price_put_black_scholes() {
        
        // The put tests reuse the call inputs unchanged, so each put figure can be compared with
        // the call figure printed for the same values.
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        double actualReturn = StrategyUtil.option_price_put_black_scholes(S, K, r, sigma, time);
        System.out.println("testOption_price_put_black_scholes:"+actualReturn);
        
    }

      
    /**
     * Put Options - The Delta of the option for put contracts. 
     */
    public void testOption_price_partials_put_black_scholes_Delta() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        double actualReturn = StrategyUtil.option_price_partials_put_black_scholes_Delta(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_put_black_scholes_Delta:"+actualReturn);
    }

      
    /**
     * Put Options - The Gamma of the option for Put
     */
    public void testOption_price_partials_put_black_scholes_Gamma() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        double actualReturn = StrategyUtil.option_price_partials_put_black_scholes_Gamma(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_put_black_scholes_Gamma:"+actualReturn);
    }

      
    /**
     * Put Options -The Theta of the option for Put
     */
    public void testOption_price_partials_put_black_scholes_Theta() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        double actualReturn = StrategyUtil.option_price_partials_put_black_scholes_Theta(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_put_black_scholes_Theta:"+actualReturn);
        
    }

      
    /**
     * Put Options - The Vega of the option for Put
     */
    public void testOption_price_partials_put_black_scholes_Vega() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        double actualReturn = StrategyUtil.option_price_partials_put_black_scholes_Vega(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_put_black_scholes_Vega:"+actualReturn);
    }

      
    /**
     * Put Options - The Rho of the option for Put.
     */
    public void testOption_price_partials_put_black_scholes_Rho() {
        
        double S = 50;
        double K = 50;
        double r = 0.1;
        double sigma = 0.3;
        double time = 0.5;
        
        double expectedReturn = 0.0;      
        // The put Rho uses the same argument order as the call Rho, S, K, r, sigma, time, and its
        // result is also only printed.
        double actualReturn = StrategyUtil.option_price_partials_put_black_scholes_Rho(S, K, r, sigma, time);
        System.out.println("testOption_price_partials_put_black_scholes_Rho:"+actualReturn);
    }

    
}// end class
