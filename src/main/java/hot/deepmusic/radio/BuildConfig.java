package hot.deepmusic.radio;

public final class BuildConfig {

  public static final String APPLICATION_ID = "hot.deepmusic.radio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.1.011";
  public static final boolean DEBUG = false;
  public static final String BASE_URL = "https://pastebin.com/";
  public static final String METRICA_KEY = "YOUR_METRICA_KEY";
  public static final String BILLING_KEY = "YOUR_BILLING_KEY";
  public static final String api_dev_key = "YOUR_API_DEV_KEY";
  public static final String api_user_key = "YOUR_API_USER_KEY";
  public static final String id_st = "show_paste";
  public static final String api_option = "show_paste";
}
