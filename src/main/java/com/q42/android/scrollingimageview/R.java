package com.q42.android.scrollingimageview;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int initialState = 0x7f03010a;
    public static final int randomness = 0x7f0301aa;
    public static final int sceneLength = 0x7f0301b0;
    public static final int speed = 0x7f0301c3;
    public static final int src = 0x7f0301c8;
  }

  public static final class id {
    private id() {}

    public static final int started = 0x7f09035c;
    public static final int stopped = 0x7f090367;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ParallaxView = {
      0x7f03010a, 0x7f0301aa, 0x7f0301b0, 0x7f0301c3,
      0x7f0301c8
    };
    public static final int ParallaxView_initialState = 0;
    public static final int ParallaxView_randomness = 1;
    public static final int ParallaxView_sceneLength = 2;
    public static final int ParallaxView_speed = 3;
    public static final int ParallaxView_src = 4;
  }
}
