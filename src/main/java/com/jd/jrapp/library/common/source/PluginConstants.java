/*
 * Groups constants into nested interfaces by kind: result codes and keys, states, modes, animation
 * types with their key, and status strings. Top-level codes and two string keys sit beside them.
 * Interface fields are implicitly public static final, so implementers can use them unqualified.
 */
package com.jd.jrapp.library.common.source;

public interface PluginConstants {

    /**
     * Deprecated marker interface with no members.
     */
    @Deprecated
    interface LegacyMarker{}

    interface ResultConstants{

		int RESULT_96 = 96;

        int RESULT_97 = 97;

        int RESULT_98 = 98;

        String KEY_RESULT = "resultkey";

        String KEY_PLATFORM = "platform";

        String KEY_MSG = "msg";
    }

    interface StateConstants{

        int STATE_1 = 1;

        int STATE_2 = 2;

        int STATE_4 = 4;

        int STATE_5 = 5;

        int STATE_6 = 6;

    }

    interface ModeConstants{

        int MODE_0 = 0;
        int MODE_1 = 1;
        int MODE_2 = 2;
        int MODE_3 = 3;
        int MODE_4 = 4;
    }

    @Deprecated
    interface LegacyHolder{}

	interface AnimationConstants{

		int ANIMATION_0 = 0;

		//以下为动画类型
		int ANIMATION_1 = 1;
		int ANIMATION_2 = 2;
		int ANIMATION_3 = 3;

		String KEY_ANIMATION_TYPE = "AnimationType";
	}

    interface StatusConstants{

        /**
         * Status values are Strings, not ints, so compare them with equals().
         */
        String STATUS_0 = "0";
        String STATUS_1 = "1";
        String STATUS_2 = "2";
        String STATUS_3 = "3";
        String STATUS_4 = "4";
        String STATUS_5 = "5";

    }

    int CODE_100 = 100;

    int CODE_99 = 99;

    String KEY_JDPAY_RESULT = "jdpay_Result";
    String KEY_PLUGIN_ARGS = "PLUGIN_ARGS";
}
