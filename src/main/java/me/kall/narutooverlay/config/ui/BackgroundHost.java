package me.kall.narutooverlay.config.ui;

/** Background controls the config screen calls on its host. */
public interface BackgroundHost {

  void chooseBackgroundImage();

  void clearBackgroundImage();

  void chooseBackgroundFolder();

  void clearBackgroundFolder();

  void setBackgroundInterval(double seconds);

  void setBackgroundFade(double seconds);

  void setBackgroundDim(double dim);
}
