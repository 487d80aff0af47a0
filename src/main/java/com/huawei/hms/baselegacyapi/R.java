package com.huawei.hms.baselegacyapi;

public final class R
{
  private R() {}
  
  public static final class color
  {
    public static int emui_color_gray_1 = 2131099766;
    public static int emui_color_gray_10 = 2131099767;
    public static int emui_color_gray_7 = 2131099768;
    
    private color() {}
  }
  
  public static final class id
  {
    public static int enable_service_text = 2131362028;
    
    private id() {}
  }
  
  public static final class layout
  {
    public static int activity_endisable_service = 2131558430;
    
    private layout() {}
  }
  
  public static final class string
  {
    public static int hms_apk_not_installed_hints = 2132017417;
    public static int hms_bindfaildlg_message = 2132017418;
    public static int hms_bindfaildlg_title = 2132017419;
    public static int hms_confirm = 2132017420;
    public static int hms_is_spoof = 2132017421;
    public static int hms_spoof_hints = 2132017423;
    
    private string() {}
  }
  
  public static final class style
  {
    public static int Base_Translucent = 2132082982;
    
    private style() {}
  }
}
