package com.dalvaren.qmessage;

/**
 * Ids of the binding variables, in alphabetical order after _all (0, "any property changed").
 * FragmentHomeBindingImpl uses 1 and 2, ActivityLoginBindingImpl uses 3.
 */
public class BR {
  public static final int _all = 0;

  public static final int homeViewModel = 1;

  public static final int sharedViewModel = 2;

  public static final int viewModel = 3;
}
