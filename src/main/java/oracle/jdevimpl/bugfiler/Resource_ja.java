/*
 * Supplies the bug filer's Japanese labels as a ListResourceBundle. getContents hands over the
 * key/value table, and the bundle lookup resolves a key such as SUBJECT to its text when the
 * Japanese locale is chosen. The String constants repeat each key so callers need not spell the
 * literal.
 */
package oracle.jdevimpl.bugfiler;

import java.util.ListResourceBundle;

public class Resource_ja
  extends ListResourceBundle
{
public Resource_ja()
  {
    super();
  }

  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so callers must not change it.
    return contents;
  }

  static final Object[][] contents =
  {
    {"SUBJECT", "サブジェクト:"},
    {"COMPONENT", "コンポーネント:"},
    {"PROBLEM", "問題の説明:"},
    {"STEPS", "再現するステップ:"},
    {"BEHAVIOR", "必要な動作:"},
    {"LOSS_OF_SERVICE", "サービスの損害:"},
    {"BROWSE_COMPONENTS", "コンポーネントの参照"},
    {"MINOR", "小さなエラー(S4)"},
    {"MINIMAL", "わずかなサービスの損害(S3)"},
    {"SEVERE", "重大なサービスの損害(S2)"},
    {"ENHANCEMENT", "拡張リクエスト"},
    {"LOADING_COMPONENTS", "コンポーネントのロード中..."},
    {"REPORT_A_BUG", "バグをレポート"},
    {"REPORT", "レポート"},
    {"CLOSE", "閉じる"},
    {"VERSION", "バージョン:"},
    {"TAGS", "タグ:"}
  };

  /**
   * Each constant equals the key in one row of contents, so a new entry needs both a row and a
   * matching constant.
   */
  public static final String SUBJECT = "SUBJECT";
  public static final String COMPONENT = "COMPONENT";
  public static final String PROBLEM = "PROBLEM";
  public static final String STEPS = "STEPS";
  public static final String BEHAVIOR = "BEHAVIOR";
  public static final String LOSS_OF_SERVICE = "LOSS_OF_SERVICE";
  public static final String BROWSE_COMPONENTS = "BROWSE_COMPONENTS";
  public static final String MINOR = "MINOR";
  public static final String MINIMAL = "MINIMAL";
  public static final String SEVERE = "SEVERE";
  public static final String ENHANCEMENT = "ENHANCEMENT";
  public static final String LOADING_COMPONENTS = "LOADING_COMPONENTS";
  public static final String REPORT_A_BUG = "REPORT_A_BUG";
  public static final String REPORT = "REPORT";
  public static final String CLOSE = "CLOSE";
  public static final String VERSION = "VERSION";
  public static final String TAGS = "TAGS";
}
