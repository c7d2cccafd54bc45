/*
 * Prices calls and puts with the Black–Scholes formulas, finds implied volatility from a quoted
 * price by bisection, and computes the Greeks delta, gamma, theta, vega and rho. Each family has a
 * plain variant and a "_2" variant that adds a continuous yield q, which discounts the spot by
 * e^(−q·time). Every method computes d1 and d2 itself from S, K, r, sigma and time, then combines
 * them with StatUtil's NORMDIST and normDIST. The implied-volatility solvers call the pricing
 * methods of the same family over and over. The class holds no mutable state, so its methods can
 * be called in any order.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.AppBusinessException;

import java.util.HashMap;
import java.util.Map;

public class StrategyUtil
{
  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
  /**
   * Error code put into every AppBusinessException this class throws, both when the volatility
   * cannot be bracketed and when bisection runs out of iterations, so callers can tell solver
   * failures apart from other business errors.
   */
  public static final String   FORMULA_RESULT_ERROR_IV = "E7001";

  /**
   * Only static methods are offered, so instances are blocked.
   */
  private StrategyUtil()
  {
  }

  /**
   * Returns the unrounded call price for spot S, strike K, rate r, volatility sigma and time to
   * expiry. Time must be positive and sigma nonzero: if either is zero, time_sqrt or
   * sigma·time_sqrt is zero, and d1 becomes infinite or NaN instead of an exception being thrown.
   */
  public static double option_price_call_black_scholes(double S, double K, double r, double sigma, double time)
  {
    double time_sqrt = Math.sqrt(time);
    // This is (ln(S/K)+(r+sigma²/2)·time)/(sigma·√time) written as two terms. Example: S=100,
    // K=100, r=0.05, sigma=0.2, time=1 gives time_sqrt=1 and d1=(0+0.05)/0.2+0.1=0.35.
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    // Continuing the example, d2 = 0.35 − 0.2·1 = 0.15.
    double d2 = d1 - sigma * time_sqrt;

    // Spot weighted by NORMDIST(d1), minus the strike discounted by e^(−r·time) and weighted by
    // NORMDIST(d2); the same shape as the textbook call formula.
    double ret = S * StatUtil.getInstance().NORMDIST(d1) - K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);

    return ret;
  }

  /**
   * Call price with a continuous yield q; with q=0 it gives the same value as
   * option_price_call_black_scholes, because both d1 forms are algebraically equal.
   */
  public static double option_price_call_black_scholes_2(double S, double K, double r, double sigma, double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    // Example: S=K=100, r=0.05, q=0.02, sigma=0.2, time=1 gives d1=(0.05−0.02+0.02)/0.2=0.25 and
    // d2=0.05.
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2.0) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    // The yield enters only as the e^(−q·time) factor on the spot term; the strike term is the
    // same as in the plain call.
    double ret = S * Math.exp(-q * time) * StatUtil.getInstance().NORMDIST(d1) - K * Math.exp(-r * time)
        * StatUtil.getInstance().NORMDIST(d2);

    return ret;
  }

  /**
   * Put counterpart of option_price_call_black_scholes, with the same d1 and d2 and the same need
   * for positive time and nonzero sigma.
   */
  public static double option_price_put_black_scholes(double S, double K, double r, double sigma, double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    // The signs of d1 and d2 are flipped and the two terms trade places compared with the call, so
    // the strike term is now the positive one.
    double ret = K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2) - S * StatUtil.getInstance().NORMDIST(-d1);

    return ret;
  }

  /**
   * Put price with continuous yield q, built from the same d1 and d2 as
   * option_price_call_black_scholes_2.
   */
  public static double option_price_put_black_scholes_2(double S, double K, double r, double sigma, double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2.0) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double ret = K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2) - S * Math.exp(-q * time)
        * StatUtil.getInstance().NORMDIST(-d1);

    return ret;
  }

  /**
   * Solves for the sigma at which option_price_call_black_scholes equals the quoted price C. It
   * first widens an upper bound until that bound's price reaches C, then halves the bracket until
   * the price is within ACCURACY of C.
   */
  public static double option_price_implied_volatility_call_black_scholes_bisections(double S, double K, double r,
      double time, double C) throws AppBusinessException
  {
    System.out.println("S:" + S + " C:" + C + " K:" + K + " r:" + r + " time:" + time);
    // Prices below 99% of the lower bound S − K·e^(−r·time) return 0.0 without searching. Example:
    // S=100, K=90, r=0, time=1 gives a bound of 10, so C=9.5 is under 9.9 and returns 0.0.
    if (C < 0.99 * (S - K * Math.exp(-time * r)))
      return 0.0;

    // ACCURACY is a tolerance on the price difference, not on sigma.
    final double ACCURACY = 0.00001;
    final int MAX_ITERATIONS = 100;
    final double HIGH_VALUE = 1e10;
    final double ERROR = -1e40;

    // The bracket starts at [0.00001, 0.3]; the loop below assumes the price at sigma_low is not
    // above C.
    double sigma_low = 0.00001;
    double sigma_high = 0.3;

    double price = option_price_call_black_scholes(S, K, r, sigma_high, time);

    // check to see if vol can be bounded
    while (price < C)
    {
      sigma_high = 2 * sigma_high;

      price = option_price_call_black_scholes(S, K, r, sigma_high, time);

      // The check runs after pricing. 0.3·2^34 is about 5.2e9 and 0.3·2^35 is about 1.03e10, so
      // the throw happens on the 35th doubling if C is still not reached.
      if (sigma_high > HIGH_VALUE)
        throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
    }

    // bisections
    for (int i = 0; i < MAX_ITERATIONS; i++)
    {
      // Midpoint of the current bracket; each pass halves its width.
      double sigma = (sigma_low + sigma_high) * 0.5;

      price = option_price_call_black_scholes(S, K, r, sigma, time);

      double test = (price - C);

      // Returns as soon as the price misses C by less than 0.00001; the sigma goes through
      // ArithUtil.round with 4, not the raw midpoint.
      if (Math.abs(test) < ACCURACY)
        return ArithUtil.round(sigma, 4);
      // The price rises with sigma, so a price below C means the root lies above the midpoint.
      // Swapping these branches would send the bracket away from the answer.
      if (test < 0)
        sigma_low = sigma;
      else
        sigma_high = sigma;
    }
    // Reached only when 100 halvings never brought the price within ACCURACY of C.
    throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
  }

  /**
   * Put version of the bisection solver. It prices with option_price_put_black_scholes and uses
   * the same bracketing, tolerance, iteration limit and error code.
   */
  public static double option_price_implied_volatility_put_black_scholes_bisections(double S, double K, double r,
      double time, double C) throws AppBusinessException
  {
    System.out.println("S:" + S + " C:" + C + " K:" + K + " r:" + r + " time:" + time);
    // The lower bound for a put is K·e^(−r·time) − S. Example: K=100, S=90, r=0 gives 10, so any C
    // under 9.9 returns 0.0.
    if (C < 0.99 * (K * Math.exp(-time * r) - S))
      return 0.0;

    final double ACCURACY = 0.00001;
    final int MAX_ITERATIONS = 100;
    final double HIGH_VALUE = 1e10;
    final double ERROR = -1e40;

    double sigma_low = 0.00001;
    double sigma_high = 0.3;

    // The put price also rises with sigma, so the same "too low, raise sigma_low" rule holds.
    double price = option_price_put_black_scholes(S, K, r, sigma_high, time);

    // check to see if vol can be bounded
    while (price < C)
    {
      sigma_high = 2 * sigma_high;

      price = option_price_put_black_scholes(S, K, r, sigma_high, time);

      if (sigma_high > HIGH_VALUE)
        throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
    }

    // bisections
    for (int i = 0; i < MAX_ITERATIONS; i++)
    {
      double sigma = (sigma_low + sigma_high) * 0.5;

      price = option_price_put_black_scholes(S, K, r, sigma, time);

      double test = (price - C);

      if (Math.abs(test) < ACCURACY)
        return ArithUtil.round(sigma, 4);
      if (test < 0)
        sigma_low = sigma;
      else
        sigma_high = sigma;
    }

    throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
  }

  /**
   * Call solver with yield q. It prices through option_price_call_black_scholes_2, so q is passed
   * on every call inside the loops.
   */
  public static double option_price_implied_volatility_call_black_scholes_bisections_2(double S, double K, double r,
      double time, double C, double q) throws AppBusinessException
  {
    System.out.println("S:" + S + " C:" + C + " K:" + K + " r:" + r + " time:" + time);
    // The lower bound includes the yield: S·e^(−q·time) − K·e^(−r·time).
    if (C < 0.99 * (S * Math.exp(-q * time) - K * Math.exp(-time * r)))
      return 0.0;

    final double ACCURACY = 0.00001;
    final int MAX_ITERATIONS = 100;
    final double HIGH_VALUE = 1e10;
    final double ERROR = -1e40;

    double sigma_low = 0.00001;
    double sigma_high = 0.3;

    double price = option_price_call_black_scholes_2(S, K, r, sigma_high, time, q);

    // check to see if vol can be bounded
    while (price < C)
    {
      sigma_high = 2 * sigma_high;

      price = option_price_call_black_scholes_2(S, K, r, sigma_high, time, q);

      if (sigma_high > HIGH_VALUE)
        throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
    }

    // bisections
    for (int i = 0; i < MAX_ITERATIONS; i++)
    {
      double sigma = (sigma_low + sigma_high) * 0.5;

      price = option_price_call_black_scholes_2(S, K, r, sigma, time, q);

      double test = (price - C);

      if (Math.abs(test) < ACCURACY)
        return ArithUtil.round(sigma, 4);
      if (test < 0)
        sigma_low = sigma;
      else
        sigma_high = sigma;
    }
    throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
  }

  /**
   * Put solver with yield q, pricing through option_price_put_black_scholes_2.
   */
  public static double option_price_implied_volatility_put_black_scholes_bisections_2(double S, double K, double r,
      double time, double C, double q) throws AppBusinessException
  {
    System.out.println("S:" + S + " C:" + C + " K:" + K + " r:" + r + " time:" + time);
    // The lower bound is K·e^(−r·time) − S·e^(−q·time); C under 99% of it returns 0.0 as in the
    // other solvers.
    if (C < 0.99 * (K * Math.exp(-time * r) - S * Math.exp(-time * q)))
      return 0.0;

    final double ACCURACY = 0.00001;
    final int MAX_ITERATIONS = 100;
    final double HIGH_VALUE = 1e10;
    final double ERROR = -1e40;

    double sigma_low = 0.00001;
    double sigma_high = 0.3;

    double price = option_price_put_black_scholes_2(S, K, r, sigma_high, time, q);

    // check to see if vol can be bounded
    while (price < C)
    {
      sigma_high = 2 * sigma_high;

      price = option_price_put_black_scholes_2(S, K, r, sigma_high, time, q);

      if (sigma_high > HIGH_VALUE)
        throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
    }

    // bisections
    for (int i = 0; i < MAX_ITERATIONS; i++)
    {
      double sigma = (sigma_low + sigma_high) * 0.5;

      price = option_price_put_black_scholes_2(S, K, r, sigma, time, q);

      double test = (price - C);

      if (Math.abs(test) < ACCURACY)
        return ArithUtil.round(sigma, 4);
      if (test < 0)
        sigma_low = sigma;
      else
        sigma_high = sigma;
    }

    throw new AppBusinessException(FORMULA_RESULT_ERROR_IV);
  }

  /**
   * Computes all five put Greeks in one pass, sharing d1 and d2. It returns a raw HashMap keyed
   * "delta", "gamma", "theta", "vega" and "rho", with each value a Double rounded via
   * ArithUtil.round with 4.
   */
  public static Map option_price_partials_put_black_scholes_5_value(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    // Put delta is the negated NORMDIST(−d1), so it is zero or negative whenever NORMDIST is
    // nonnegative.
    double Delta = -(StatUtil.getInstance().NORMDIST(-d1));
    // Gamma is the same for puts and calls. In the S=K=100, sigma=0.2, time=1 example it is
    // normDIST(0.35)/(100·0.2·1) = normDIST(0.35)/20.
    double Gamma = StatUtil.getInstance().normDIST(d1) / (S * sigma * time_sqrt);
    // Theta has a decay term that shrinks with √time, plus, for a put, a positive interest term on
    // the discounted strike. Its unit is per unit of the time argument.
    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) / (2 * time_sqrt)
        + r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2);
    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(d1);
    // Put rho is negative: a higher rate lowers the discounted strike that the put holder
    // receives.
    double Rho = -K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2);

    // Keys are lower-case strings; callers reading this map must use exactly these five keys, or
    // get() returns null.
    Map retMap = new HashMap();
    retMap.put("delta", new Double(ArithUtil.round(Delta, 4)));
    retMap.put("gamma", new Double(ArithUtil.round(Gamma, 4)));
    retMap.put("theta", new Double(ArithUtil.round(Theta, 4)));
    retMap.put("vega", new Double(ArithUtil.round(Vega, 4)));
    retMap.put("rho", new Double(ArithUtil.round(Rho, 4)));

    return retMap;
  }

  /**
   * Put Greeks with yield q in the same five-key map format. The e^(−q·time) factor scales delta,
   * gamma and the spot-based theta and vega terms.
   */
  public static Map option_price_partials_put_black_scholes_5_value_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double Delta = -(StatUtil.getInstance().NORMDIST(-d1)) * Math.exp(-q * time);
    double Gamma = StatUtil.getInstance().normDIST(d1) * Math.exp(-q * time) / (S * sigma * time_sqrt);
    // The last term, −q·S·NORMDIST(−d1)·e^(−q·time), adds the effect of the yield on the spot
    // side.
    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) * Math.exp(-q * time) / (2 * time_sqrt)
        + r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2) - q * S
        * StatUtil.getInstance().NORMDIST(-d1) * Math.exp(-q * time);
    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(-d1) * Math.exp(-q * time);
    // Rho has no q term, because the yield only affects the spot side.
    double Rho = -K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2);

    Map retMap = new HashMap();
    retMap.put("delta", new Double(ArithUtil.round(Delta, 4)));
    retMap.put("gamma", new Double(ArithUtil.round(Gamma, 4)));
    retMap.put("theta", new Double(ArithUtil.round(Theta, 4)));
    retMap.put("vega", new Double(ArithUtil.round(Vega, 4)));
    retMap.put("rho", new Double(ArithUtil.round(Rho, 4)));

    return retMap;
  }

  /**
   * Returns the same number as the "delta" entry of
   * option_price_partials_put_black_scholes_5_value for the same inputs, without computing the
   * other Greeks.
   */
  public static double option_price_partials_put_black_scholes_Delta(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;

    double Delta = -(StatUtil.getInstance().NORMDIST(-d1));

    return ArithUtil.round(Delta, 4);
  }

  /**
   * Put delta with yield; it equals the plain put delta scaled by e^(−q·time).
   */
  public static double option_price_partials_put_black_scholes_Delta_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);

    double Delta = -(StatUtil.getInstance().NORMDIST(-d1)) * Math.exp(-q * time);

    return ArithUtil.round(Delta, 4);
  }

  /**
   * Put gamma alone; the formula is identical to option_price_partials_call_black_scholes_Gamma.
   */
  public static double option_price_partials_put_black_scholes_Gamma(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;

    double Gamma = StatUtil.getInstance().normDIST(d1) / (S * sigma * time_sqrt);

    return ArithUtil.round(Gamma, 4);
  }

  /**
   * Gamma with yield, scaled by e^(−q·time), the same for puts and calls.
   */
  public static double option_price_partials_put_black_scholes_Gamma_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);

    double Gamma = StatUtil.getInstance().normDIST(d1) * Math.exp(-q * time) / (S * sigma * time_sqrt);

    return ArithUtil.round(Gamma, 4);
  }

  /**
   * Put theta alone, matching the "theta" entry of the put map.
   */
  public static double option_price_partials_put_black_scholes_Theta(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) / (2 * time_sqrt)
        + r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2);

    return ArithUtil.round(Theta, 4);
  }

  /**
   * Put theta with yield; the q term subtracts, while in the call version it adds.
   */
  public static double option_price_partials_put_black_scholes_Theta_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) * Math.exp(-q * time) / (2 * time_sqrt)
        + r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2) - q * S
        * StatUtil.getInstance().NORMDIST(-d1) * Math.exp(-q * time);

    return ArithUtil.round(Theta, 4);
  }

  public static double option_price_partials_put_black_scholes_Vega(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;

    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(-d1);
    return ArithUtil.round(Vega, 4);
  }

  public static double option_price_partials_put_black_scholes_Vega_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);

    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(-d1) * Math.exp(-q * time);
    return ArithUtil.round(Vega, 4);
  }

  /**
   * Put rho alone; d2 is needed here, unlike for delta, gamma or vega.
   */
  public static double option_price_partials_put_black_scholes_Rho(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    double Rho = -K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2);
    return ArithUtil.round(Rho, 4);
  }

  /**
   * Put rho with yield. q changes d1 and d2 but adds no separate factor.
   */
  public static double option_price_partials_put_black_scholes_Rho_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double Rho = -K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(-d2);
    return ArithUtil.round(Rho, 4);
  }

  /**
   * Call counterpart of the put Greeks map, with the same five keys and 4-place rounding, and
   * positive NORMDIST(d1) and NORMDIST(d2) in place of the negated put forms.
   */
  public static Map option_price_partials_call_black_scholes_5_value(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    // Call delta is NORMDIST(d1); in the S=K=100 example this is NORMDIST(0.35).
    double Delta = StatUtil.getInstance().NORMDIST(d1);
    double Gamma = StatUtil.getInstance().normDIST(d1) / (S * sigma * time_sqrt);
    // The interest term is subtracted for a call, so call theta is the decay term minus
    // r·K·e^(−r·time)·NORMDIST(d2).
    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) / (2 * time_sqrt)
        - r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);
    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(d1);
    // Call rho is positive, the mirror image of the put rho.
    double Rho = K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);

    Map retMap = new HashMap();
    retMap.put("delta", new Double(ArithUtil.round(Delta, 4)));
    retMap.put("gamma", new Double(ArithUtil.round(Gamma, 4)));
    retMap.put("theta", new Double(ArithUtil.round(Theta, 4)));
    retMap.put("vega", new Double(ArithUtil.round(Vega, 4)));
    retMap.put("rho", new Double(ArithUtil.round(Rho, 4)));

    return retMap;
  }

  /**
   * Call Greeks with yield q in the five-key map format.
   */
  public static Map option_price_partials_call_black_scholes_5_value_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double Delta = StatUtil.getInstance().NORMDIST(d1) * Math.exp(-q * time);
    double Gamma = StatUtil.getInstance().normDIST(d1) * Math.exp(-q * time) / (S * sigma * time_sqrt);
    // The q term is added here, −…+ q·S·NORMDIST(d1)·e^(−q·time), the opposite sign from the put
    // version.
    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) * Math.exp(-q * time) / (2 * time_sqrt)
        - r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2) + q * S
        * StatUtil.getInstance().NORMDIST(d1) * Math.exp(-q * time);
    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(d1) * Math.exp(-q * time);
    double Rho = K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);

    Map retMap = new HashMap();
    retMap.put("delta", new Double(ArithUtil.round(Delta, 4)));
    retMap.put("gamma", new Double(ArithUtil.round(Gamma, 4)));
    retMap.put("theta", new Double(ArithUtil.round(Theta, 4)));
    retMap.put("vega", new Double(ArithUtil.round(Vega, 4)));
    retMap.put("rho", new Double(ArithUtil.round(Rho, 4)));

    return retMap;
  }

  /**
   * Call delta alone, the same as the "delta" map entry.
   */
  public static double option_price_partials_call_black_scholes_Delta(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;

    double Delta = StatUtil.getInstance().NORMDIST(d1);

    return ArithUtil.round(Delta, 4);
  }

  /**
   * Call delta with yield, scaled by e^(−q·time).
   */
  public static double option_price_partials_call_black_scholes_Delta_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);

    double Delta = StatUtil.getInstance().NORMDIST(d1) * Math.exp(-q * time);

    return ArithUtil.round(Delta, 4);
  }

  /**
   * Call gamma alone; it gives the same value as the put gamma method for the same inputs.
   */
  public static double option_price_partials_call_black_scholes_Gamma(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;

    double Gamma = StatUtil.getInstance().normDIST(d1) / (S * sigma * time_sqrt);

    return ArithUtil.round(Gamma, 4);
  }

  /**
   * Call gamma with yield.
   */
  public static double option_price_partials_call_black_scholes_Gamma_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);

    double Gamma = StatUtil.getInstance().normDIST(d1) * Math.exp(-q * time) / (S * sigma * time_sqrt);

    return ArithUtil.round(Gamma, 4);
  }

  /**
   * Call theta alone, matching the "theta" entry of the call map.
   */
  public static double option_price_partials_call_black_scholes_Theta(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) / (2 * time_sqrt)
        - r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);

    return ArithUtil.round(Theta, 4);
  }

  /**
   * Call theta with yield, with the q term added.
   */
  public static double option_price_partials_call_black_scholes_Theta_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double Theta = -(S * sigma * StatUtil.getInstance().normDIST(d1)) * Math.exp(-q * time) / (2 * time_sqrt)
        - r * K * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2) + q * S
        * StatUtil.getInstance().NORMDIST(d1) * Math.exp(-q * time);

    return ArithUtil.round(Theta, 4);
  }

  /**
   * Call vega alone, S·√time·normDIST(d1), rounded to 4 places.
   */
  public static double option_price_partials_call_black_scholes_Vega(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;

    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(d1);
    return ArithUtil.round(Vega, 4);
  }

  /**
   * Call vega with yield, scaled by e^(−q·time).
   */
  public static double option_price_partials_call_black_scholes_Vega_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);

    double Vega = S * time_sqrt * StatUtil.getInstance().normDIST(d1) * Math.exp(-q * time);
    return ArithUtil.round(Vega, 4);
  }

  /**
   * Call rho alone, using d2 from the plain d1.
   */
  public static double option_price_partials_call_black_scholes_Rho(double S, double K, double r, double sigma,
      double time)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + r * time) / (sigma * time_sqrt) + 0.5 * sigma * time_sqrt;
    double d2 = d1 - sigma * time_sqrt;

    double Rho = K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);
    return ArithUtil.round(Rho, 4);
  }

  /**
   * Call rho with yield; q reaches it only through d1 and d2.
   */
  public static double option_price_partials_call_black_scholes_Rho_2(double S, double K, double r, double sigma,
      double time, double q)
  {
    double time_sqrt = Math.sqrt(time);
    double d1 = (Math.log(S / K) + (r - q + Math.pow(sigma, 2.0) / 2) * time) / (sigma * time_sqrt);
    double d2 = d1 - sigma * time_sqrt;

    double Rho = K * time * Math.exp(-r * time) * StatUtil.getInstance().NORMDIST(d2);
    return ArithUtil.round(Rho, 4);
  }
}
