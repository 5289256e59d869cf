/*
 * Shared constants for the framework: animation and tab layout codes, tab and list item type
 * codes, bundle and header key strings, and a nested palette of hex color strings. Interface
 * fields are implicitly public static final, so implementers and callers read them directly.
 */
package com.jd.jrapp.library.framework.core;

/**
 * Name: FrameworkConstants<br/>
 * Description: 框架的一些自用常数
 */
public interface FrameworkConstants {
    /** 动画类型的key */
    String ANIMATION_TYPE_KEY = "AnimationType";
    
    /**
     * The animation codes 0 to 3 are distinct values, one per animation type.
     */
    int ANIMATION_NONE = 0x00;
    int ANIMATION_FADE = 0x01;
    /** 滑动过渡 */
    int ANIMATION_SLIDE = 0x02;
    int ANIMATION_SCALE = 0x03;
    
    /** 容许的最大Tab数量 */
    int MAX_TABS = 10;
    int MODE_FIXED = 0x00;
    int MODE_SCROLLABLE = 0x01;
    int MODE_SPLIT = 0x02;
    int MODE_WRAP = 0x04;
  
    
    String DEFAULT_TAB_ID_KEY = "defaultTabId";
    
    String WILDCARD = "*";
    
    interface ColorPalette{
        /**
         * Colors use the #RRGGBB form; COLOR_TRANSPARENT uses #AARRGGBB with alpha 00, which is
         * fully transparent.
         */
        String COLOR_LIGHT_GRAY ="#f9f9f9";
        String COLOR_BACKGROUND_GRAY = "#F5F5F5";
        String COLOR_DIVIDER_GRAY = "#F0F0F0";

        //text color
        String COLOR_TEXT_DARK ="#333333";
        String COLOR_TEXT_MEDIUM ="#444444";

        String COLOR_TEXT_LIGHT ="#666666";
        String COLOR_TEXT_HINT ="#999999";

        String COLOR_ORANGE ="#FF801a";
        String COLOR_BLUE = "#508CEE";
        String COLOR_WHITE = "#FFFFFF";
        String COLOR_GOLD = "#C8A973";
        String COLOR_CYAN = "#00ACD6";

        String COLOR_GRAY_BACKGROUND = "#efeff4";

        String COLOR_TRANSPARENT ="#00000000";
    }

   
    /** Tab的类型 */
    int TAB_TYPE_TEXT = 0x01;
    int TAB_TYPE_ICON = 0x02;
    int TAB_TYPE_CUSTOM = 0x03;
    
    int ITEM_TYPE_HEADER = 0x01;
    int ITEM_TYPE_BODY = 0x02;
    int ITEM_TYPE_FOOTER = 0x03;
    int ITEM_TYPE_DIVIDER = 0x04;
    int ITEM_TYPE_EMPTY = 0x05;
    int ITEM_TYPE_ERROR = 0x06;
    
    String NAME_KEY = "name";
    String POSITION_KEY = "position";
    //UA
    String UA_VALUE_KEY = "ua_value_key";
    /**
     * The standard HTTP header name, kept apart from UA_VALUE_KEY.
     */
    String USER_AGENT_HEADER = "User-Agent";
}
