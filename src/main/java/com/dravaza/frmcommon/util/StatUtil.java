package com.dravaza.frmcommon.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/***********************************************************
 * Function name : StatUtil.java
 * Function description: 
 * 模擬Excel的統計計算功能.
 * Statistical calculation function similar to MS Excel.
 *
 * 手法:
 * The values of NORMAL_DISTRIBUTION.csv and NORMAL_DISTRIBUTION_CAP.csv
 * are read once into maps (multiple -> probability and
 * probability -> multiple). Inputs between table entries are
 * interpolated linearly.
 **********************************************************/

public class StatUtil
{
  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
  private final static Map _NProbMultipleMap = new HashMap();
  private final static TreeMap _NMultipleProbMap = new TreeMap();
  private final static Map _nProbMultipleMap = new HashMap();
  private final static TreeMap _nMultipleProbMap = new TreeMap();
  private static StatUtil instance = null;



  private StatUtil()
  {
    init();
    System.out.println("StatUtil init ok");
  }

  private synchronized void init()
  {
    try
    {
      // Read the normal distribution table.
      InputStream in = StatUtil.class.getResourceAsStream(
          "/resources/NORMAL_DISTRIBUTION.csv");
      
      InputStreamReader isr = new InputStreamReader(in);
      BufferedReader br = new BufferedReader(isr);
      String sLine;

      while ( (sLine = br.readLine()) != null)
      {
        String[] sLineSplit = sLine.split(",");

        if (sLineSplit.length == 2)
        {
          double multiple = Double.parseDouble(sLineSplit[0]);
          double prob = Double.parseDouble(sLineSplit[1]);

          // Save all Items to 2 HashMaps.
          _NProbMultipleMap.put(new Double(multiple), new Double(prob));
          _NMultipleProbMap.put(new Double(prob), new Double(multiple));
        }
      }
      in.close();

      // Read the second distribution table.
      in = StatUtil.class.getResourceAsStream(
          "/resources/NORMAL_DISTRIBUTION_CAP.csv");
      isr = new InputStreamReader(in);
      br = new BufferedReader(isr);
      while ( (sLine = br.readLine()) != null)
      {
        String[] sLineSplit = sLine.split(",");

        if (sLineSplit.length == 2)
        {
          double multiple = Double.parseDouble(sLineSplit[0]);
          double prob = Double.parseDouble(sLineSplit[1]);
          _nProbMultipleMap.put(new Double(multiple), new Double(prob));
          _nMultipleProbMap.put(new Double(prob), new Double(multiple));
        }
      }
      in.close();
    }
    catch (FileNotFoundException ex)
    {
      ex.printStackTrace();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * 得到類的實例. Get the instance of this class.
   *
   * @return the shared instance
   */
  public static synchronized StatUtil getInstance()
  {
    if (instance == null)
    {
      instance = new StatUtil();
    }
    return instance;
  }

  /**
   * 求常態分佈累積機函數 (NORM.DIST)
   * Returns the probability for the multiple, looked up in
   * NORMAL_DISTRIBUTION.csv.
   *
   * @param dProbMultiple the item will be found in the NORMAL_DISTRIBUTION.csv
   * @return the probability
   */
  public double NORMDIST(double dProbMultiple)
  {
    return NORMDISTFunction(_NProbMultipleMap, dProbMultiple);
  }

  /**
   * 求常態分佈累積機函數 (norm.DIST)
   * Returns the probability for the multiple, looked up in
   * NORMAL_DISTRIBUTION_CAP.csv.
   *
   * @param dProbMultiple the item will be found in the NORMAL_DISTRIBUTION_CAP.csv
   * @return the probability
   */
  public double normDIST(double dProbMultiple)
  {
    return NORMDISTFunction(_nProbMultipleMap, dProbMultiple);
  }

  private double NORMDISTFunction(Map probMultipleMap, double dProbMultiple)
  {
    double rtn = -1.0;
    System.out.println("input dProbMultiple:"+dProbMultiple);
    //Avoid -0.0
    dProbMultiple = (dProbMultiple == -0.0) ? 0 : dProbMultiple;
    // Beyond either end of the table the value at that end is taken.
    if (dProbMultiple > 5.00 || dProbMultiple < -5.00)
    {
    	System.out.println("dProbMultiple > 5.00 || dProbMultiple < -5.00");
      dProbMultiple = (dProbMultiple > 0) ? 5.00 : -5.00;
    }
    
    if (dProbMultiple < -5.00)
    {
    	 System.out.println("dProbMultiple < -5.00");
    	return 0.0;
    }

    dProbMultiple = Double.parseDouble(String.valueOf(dProbMultiple));

    String sTemp = Double.toString(dProbMultiple * 100);
    String[] saParts = sTemp.split("\\.");
    switch (saParts.length)
    {
      case 1:
        rtn = ( (Double) probMultipleMap.get(new Double(dProbMultiple))).
            doubleValue();
        break;
      case 2:
        if (saParts[1].compareTo("0") == 0)
        {
          rtn = ( (Double) probMultipleMap.get(new Double(
              Double.parseDouble(saParts[0]) / 100.0))).doubleValue();
          break;
        }

        double abs = (dProbMultiple > 0) ? 1 : -1;
        
        double dNormalPart = Double.parseDouble(saParts[0]) / 100.0;
        double dMorePart = (dProbMultiple - dNormalPart) * abs * 100.0;
        
        double dNeighberPart =(Double.parseDouble(saParts[0])+abs) / 100.0;

        dNormalPart = (dNormalPart == -0.0) ? 0 : dNormalPart;

        double dNormalPartNB = ( (Double) probMultipleMap.get(new Double(
            dNormalPart))).
                               doubleValue();
        double dNeighberPartNB = ( (Double) probMultipleMap.get(new Double(
            dNeighberPart))).
                                 doubleValue();
        // Linear interpolation between the two neighbouring table entries
        rtn = dNormalPartNB * (1 - dMorePart) + dNeighberPartNB * dMorePart;
        break;
      default:
        rtn = -2;
    }

    return rtn;
  }

  /**
   * 求常態分佈累積機函數之反函數 (NORM.INV)
   * Returns the multiple for the probability, looked up in
   * NORMAL_DISTRIBUTION.csv.
   *
   * @param dProb the Probability
   * @return the Multiple
   */
  public double NORMINV(double dProb)
  {
    return NORMINVFunction(_NMultipleProbMap, dProb);
  }

  /**
   * 求常態分佈累積機函數之反函數 (norm.INV)
   * Returns the multiple for the probability, looked up in
   * NORMAL_DISTRIBUTION_CAP.csv.
   *
   * @param dProb the Probability
   * @return the Multiple
   */
  public double normINV(double dProb)
  {
    return NORMINVFunction(_nMultipleProbMap, dProb);
  }

  private double NORMINVFunction(TreeMap multipleProbMap, double dProb)
  {
    if (dProb > 1.00 || dProb < 0.00)
      throw new IllegalArgumentException(
          "dProb  >1.0 or < 0.0, but input is:" +
          dProb);

    if (dProb == 1)
      return 5.00;
    if (dProb == 0.0 || dProb == -0.0)
      return -5.00;
    // Beyond either end of the table the value at that end is taken.
    if (dProb <= ( (Double) multipleProbMap.firstKey()).doubleValue())
      return ( (Double) multipleProbMap.get(multipleProbMap.firstKey())).doubleValue();
    if (dProb >= ( (Double) multipleProbMap.lastKey()).doubleValue())
      return ( (Double) multipleProbMap.get(multipleProbMap.lastKey())).doubleValue();

    Double headProbD = ( (Double) multipleProbMap.headMap(new Double(dProb)).
                        lastKey());
    Double tailProbD = ( (Double) multipleProbMap.tailMap(new Double(dProb)).
                        firstKey());
    
    Double headMultipleD = (Double) multipleProbMap.get(headProbD);
    Double tailMultipleD = (Double) multipleProbMap.get(tailProbD);


    double headProb = headProbD.doubleValue();
    double tailProb = tailProbD.doubleValue();
    double headMultiple = headMultipleD.doubleValue();
    double tailMultiple =  tailMultipleD.doubleValue();

    double ya = ArithUtil.sub(tailProb, dProb);
    double yb = ArithUtil.sub(dProb, headProb);
    double item1 = ArithUtil.mul(headMultiple, ya);
    double item2 = ArithUtil.mul(tailMultiple, yb);
    double childItem = ArithUtil.add(item1, item2);
    double motherItem = ArithUtil.sub(tailProb, headProb);

    double dMultiple = ArithUtil.div(childItem, motherItem);

    return dMultiple;
  }

  /**
   * Debug the HashMap
   *
   * @param hashMap the HashMap
   */
  private void dumpHashMap(Map hashMap)
  {
    Iterator itr = hashMap.entrySet().iterator();
    while (itr.hasNext())
    {
      Map.Entry entry = (Map.Entry) itr.next();
      System.out.println( ( (Double) entry.getKey()).doubleValue() + ": " +
                         ( (Double) entry.getValue()).doubleValue());
    }
  }

  public static void main(String[] arg)
  {
    double multiple = 1.96;
    double prob = 1.23e-10;

    StatUtil su = StatUtil.getInstance();
    try
    {
      su.dumpHashMap(_NProbMultipleMap);
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
    System.out.println();
    System.out.println();
    System.out.println(su.NORMDIST(multiple));
    System.out.println(su.NORMINV(prob));
  }
}
