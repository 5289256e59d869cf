/*
 * Holds the update-check address in a mutable static field that can be reassigned at runtime.
 */
package logo;

public class ApiConfig {

    /** 插件更新检查地址（可配置） */
    public static String UPDATE_URL = "https://logo.example/hotfix/update";
}
