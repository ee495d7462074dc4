/*
 * Turns a numeric error code into a display message. Each known code maps to a string resource
 * named after that code and is looked up through the given Resources, so the text follows the
 * device language. An unknown code yields the untranslated text "error: " followed by the number,
 * e.g. 42 gives "error: 42". The logout codes 2500 and 1000 used by GalaxyWebViewClient and
 * WebAppBridge both have entries here.
 */
package app.ui;

import android.content.res.Resources;

import app.resources.StringIds;

/**
 * Abstract only so it cannot be instantiated; it holds a single static lookup.
 */
public abstract class ErrorMessages {

    /**
     * Adding a code needs both a new case here and a matching error_code_N entry in StringIds.
     * Codes inside a listed range but not in the switch, such as 55 or 114, take the default
     * branch.
     */
    public static String getErrorMessage(Resources resources, int errorCode)
    {
        String msg;

        switch (errorCode)
        {
            // Case order has no effect in a switch. The blank-line groups only cluster codes by
            // range, so a new code can go into any group.
            case 0: msg = resources.getString(StringIds.error_code_0); break;
            case 700: msg = resources.getString(StringIds.error_code_700); break;
            case 800: msg = resources.getString(StringIds.error_code_800); break;
            case 1000: msg = resources.getString(StringIds.error_code_1000); break;
            case 3000: msg = resources.getString(StringIds.error_code_3000); break;
            case 3100: msg = resources.getString(StringIds.error_code_3100); break;

            case 50: msg = resources.getString(StringIds.error_code_50); break;
            case 51: msg = resources.getString(StringIds.error_code_51); break;
            case 52: msg = resources.getString(StringIds.error_code_52); break;
            case 53: msg = resources.getString(StringIds.error_code_53); break;
            case 54: msg = resources.getString(StringIds.error_code_54); break;
            case 56: msg = resources.getString(StringIds.error_code_56); break;
            case 57: msg = resources.getString(StringIds.error_code_57); break;
            case 58: msg = resources.getString(StringIds.error_code_58); break;
            case 59: msg = resources.getString(StringIds.error_code_59); break;

            case 100: msg = resources.getString(StringIds.error_code_100); break;
            case 101: msg = resources.getString(StringIds.error_code_101); break;
            case 102: msg = resources.getString(StringIds.error_code_102); break;
            case 103: msg = resources.getString(StringIds.error_code_103); break;
            case 104: msg = resources.getString(StringIds.error_code_104); break;
            case 105: msg = resources.getString(StringIds.error_code_105); break;
            case 106: msg = resources.getString(StringIds.error_code_106); break;
            case 107: msg = resources.getString(StringIds.error_code_107); break;
            case 108: msg = resources.getString(StringIds.error_code_108); break;
            case 109: msg = resources.getString(StringIds.error_code_109); break;
            case 110: msg = resources.getString(StringIds.error_code_110); break;
            case 111: msg = resources.getString(StringIds.error_code_111); break;
            case 112: msg = resources.getString(StringIds.error_code_112); break;
            case 113: msg = resources.getString(StringIds.error_code_113); break;

            case 500: msg = resources.getString(StringIds.error_code_500); break;
            case 501: msg = resources.getString(StringIds.error_code_501); break;
            case 502: msg = resources.getString(StringIds.error_code_502); break;

            case 600: msg = resources.getString(StringIds.error_code_600); break;
            case 601: msg = resources.getString(StringIds.error_code_601); break;
            case 602: msg = resources.getString(StringIds.error_code_602); break;
            case 603: msg = resources.getString(StringIds.error_code_603); break;
            case 604: msg = resources.getString(StringIds.error_code_604); break;

            case 810: msg = resources.getString(StringIds.error_code_810); break;
            case 811: msg = resources.getString(StringIds.error_code_811); break;
            case 812: msg = resources.getString(StringIds.error_code_812); break;

            case 2500: msg = resources.getString(StringIds.error_code_2500); break;
            case 2501: msg = resources.getString(StringIds.error_code_2501); break;
            case 2502: msg = resources.getString(StringIds.error_code_2502); break;
            case 2503: msg = resources.getString(StringIds.error_code_2503); break;
            case 2504: msg = resources.getString(StringIds.error_code_2504); break;

            default:
                // This fallback is built in code rather than loaded from resources, so it is the
                // same in every language.
                msg = "error: "+errorCode;
                break;
        }

        return msg;
    }
}
