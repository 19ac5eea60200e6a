/*
 * Turns a byte count into a display size split into a number part and a unit part, then joins them
 * into one uppercased string. getSizeFormatArray formats through Android's Formatter and tries
 * separators and known unit suffixes in turn to cut the text apart. Many of its paths pass the
 * pair through checkRtlResult, which uses isRtl, getLocal and isArLanguage to check whether the
 * first default locale lays out right to left and, if so, puts the unit first.
 */
package com.elrero.common.component.preview.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

public class NumUtil
{

    /**
     * 获取文件大小格式。
     *
     * @param context   context
     * @param totalSize totalSize
     * @return 返回文件大小格式
     */
    public static String getSizeFormat(Context context, double totalSize)
    {
        return upCaseSizeFormat(context, totalSize);
    }

    /**
     * Joins number and unit with no separator, so "1.5 MB" becomes "1.5MB". Locale.ROOT keeps the
     * uppercasing independent of the user locale, so "kB" becomes "KB".
     */
    public static String upCaseSizeFormat(Context context, double totalSize)
    {
        String[] arr = getSizeFormatArray(context, totalSize);
        String result = arr[0] + arr[1];
        result = result.toUpperCase(Locale.ROOT);
        return result;
    }

    public static String[] getSizeFormatArray(Context context, double totalSize)
    {
        // The cast drops any fractional bytes before formatting, so 1023.9 is formatted as 1023.
        String totalSizeString = Formatter.formatFileSize(context, (long)totalSize);
        String[] strings = totalSizeString.split(" ");
        String[] results = new String[2];

        // The unit tests run from MB down to bare B, because every unit contains "B". Each case
        // puts the number in slot 0 whichever token it was, so "12 MB" gives ["12","MB"]. These
        // cases return without the RTL swap.
        if (strings.length == 2)
        {
            if (totalSizeString.contains("MB"))
            {
                results[0] = "MB".equals(strings[0]) ? strings[1] : strings[0];
                results[1] = "MB".equals(strings[0]) ? strings[0] : strings[1];
            }
            else if (totalSizeString.contains("GB"))
            {
                results[0] = "GB".equals(strings[0]) ? strings[1] : strings[0];
                results[1] = "GB".equals(strings[0]) ? strings[0] : strings[1];
            }
            else if (totalSizeString.contains("KB") || totalSizeString.contains("kB"))
            {
                results[0] = "kB".equals(strings[0]) ? strings[1] : strings[0];
                results[1] = "kB".equals(strings[0]) ? strings[0] : strings[1];
            }
            else if (totalSizeString.contains("B"))
            {
                results[0] = "B".equals(strings[0]) ? strings[1] : strings[0];
                results[1] = "B".equals(strings[0]) ? strings[0] : strings[1];
            }
            else
            {
                results[0] = strings[0];
                results[1] = strings[1];
                return checkRtlResult(results);
            }
            return results;
        }

        strings = totalSizeString.split(" ");
        if (strings.length == 2)
        {
            results[0] = strings[0];
            results[1] = strings[1];
            return checkRtlResult(results);
        }

        // Covers formats that put a no-break space between number and unit.
        strings = totalSizeString.split("\u00A0");
        if (strings.length == 2)
        {
            results[0] = strings[0];
            results[1] = strings[1];
            return checkRtlResult(results);
        }

        // With no separator, a known unit suffix is removed and the rest becomes the number.
        // Multi-byte units are tested before "B" because "B" is part of them.
        if (totalSizeString.contains("兆字节"))
        {
            String number = totalSizeString.replace("兆字节", "");
            results[0] = number;
            results[1] = "兆字节";
            return checkRtlResult(results);
        }
        else if (totalSizeString.contains("吉字节"))
        {
            String number = totalSizeString.replace("吉字节", "");
            results[0] = number;
            results[1] = "吉字节";
            return checkRtlResult(results);
        }
        else if (totalSizeString.contains("GB"))
        {
            String number = totalSizeString.replace("GB", "");
            results[0] = number;
            results[1] = "GB";
            return checkRtlResult(results);
        }
        else if (totalSizeString.contains("MB"))
        {
            String number = totalSizeString.replace("MB", "");
            results[0] = number;
            results[1] = "MB";
            return checkRtlResult(results);
        }
        else if (totalSizeString.contains("KB"))
        {
            String number = totalSizeString.replace("KB", "");
            results[0] = number;
            results[1] = "kB";
            return checkRtlResult(results);
        }
        else if (totalSizeString.contains("kB"))
        {
            String number = totalSizeString.replace("kB", "");
            results[0] = number;
            results[1] = "kB";
            return checkRtlResult(results);
        }
        else if (totalSizeString.contains("B"))
        {
            String number = totalSizeString.replace("B", "");
            results[0] = number;
            results[1] = "B";
            return checkRtlResult(results);
        }
        // A two-character result is split into its first character and its second character.
        if (totalSizeString.length() == 2)
        {
            results[0] = totalSizeString.substring(0, 1);
            results[1] = totalSizeString.substring(1, 2);
            return checkRtlResult(results);
        }

        // Last resort with fixed widths. Up to 900 bytes, the unit is the last character and the
        // number is all but the last two, skipping the character between them. Above 900 bytes, a
        // six-character string gives its first three characters as the number and its last two as
        // the unit.
        if (totalSize / 900 <= 1)
        {
            results[0] = totalSizeString.substring(0, totalSizeString.length() - 2);
            results[1] = totalSizeString.substring(totalSizeString.length() - 1);
        }
        else
        {
            results[0] = totalSizeString.substring(0, totalSizeString.length() - 3);
            results[1] = totalSizeString.substring(totalSizeString.length() - 2);
        }
        return checkRtlResult(results);
    }

    public static String[] checkRtlResult(String[] result)
    {
        // Returns a new array with the unit first when the layout is right to left, and otherwise
        // the same array. If the locale lookup throws, the original order is kept.
        try
        {
            if (!isRtl())
            {
                return result;
            }
            String[] rtlResult = new String[2];
            rtlResult[0] = result[1];
            rtlResult[1] = result[0];
            return rtlResult;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return result;
        }
    }


    /**
     * 是否是RTL语言
     *
     * @return RTL语言
     */
    public static boolean isRtl()
    {
        Locale locale = getLocal();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static Locale getLocal()
    {

        // An Arabic-language locale that prints Western digits is replaced by a fixed Arabic
        // locale. Every other case uses the first locale of the default list.
        if (isArLanguage())
        {
            return new Locale("ar", "AR", "AR");
        }
        else
        {
            return LocaleListCompat.getDefault().get(0);
        }
    }

    /**
     * @return 阿拉伯语言
     */
    public static boolean isArLanguage()
    {
        String language = LocaleListCompat.getDefault().get(0).getLanguage();

        // True only when the language code ends in "ar" and formatting 1 in that locale yields the
        // ASCII "1".
        if (language.endsWith("ar"))
        {
            return String.format(LocaleListCompat.getDefault().get(0), "%d", 1).equals("1");
        }
        else
        {
            return false;
        }
    }

}
