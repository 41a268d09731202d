/*
 * Defines integer key codes in consecutive runs: ten number keys, ten digit keys for the letter
 * layout and 26 letter keys, alongside other single codes. Three static maps from those codes to
 * characters start empty, and only initMaps fills them. initMaps computes each code as the first
 * code of its run plus an index, so every run must stay contiguous and in the same order as the
 * character arrays. Two mutable flags, two string values and three colours parsed once at class
 * load complete the shared state. Everything here is static, so every caller in the process sees
 * the same maps and flags.
 */
package cn.org.bjca.signet.component.core.resources;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so there is nothing to construct; the state lives with the class for
 * the whole process.
 */
public class ResourceConstants {
    public static final int KEY_20000000 = 0x20000000;
    public static final int KEY_20000004 = 0x20000004;
    public static final int KEY_21000000 = 0x21000000;
    public static final int KEY_21000001 = 0x21000001;
    public static final int KEY_21000002 = 0x21000002;
    public static final int KEY_21000003 = 0x21000003;
    public static final int KEY_21000004 = 0x21000004;
    public static final int KEY_21000005 = 0x21000005;

    //数字键，对应 numberCharMap
    public static final int NUMBER_KEY_1 = 0x20001000;
    public static final int NUMBER_KEY_2 = 0x20001001;
    public static final int NUMBER_KEY_3 = 0x20001002;
    public static final int NUMBER_KEY_4 = 0x20001003;
    public static final int NUMBER_KEY_5 = 0x20001004;
    public static final int NUMBER_KEY_6 = 0x20001005;
    public static final int NUMBER_KEY_7 = 0x20001006;
    public static final int NUMBER_KEY_8 = 0x20001007;
    public static final int NUMBER_KEY_9 = 0x20001008;
    /**
     * NUMBER_KEY_0 comes after NUMBER_KEY_9, at offset 9 from NUMBER_KEY_1, which matches '0'
     * being the last entry of the nums array in initMaps.
     */
    public static final int NUMBER_KEY_0 = 0x20001009;

    public static final int KEY_20002000 = 0x20002000;
    public static final int KEY_20002001 = 0x20002001;
    public static final int KEY_20002002 = 0x20002002;

    /**
     * This is the only negative code in the class, so it cannot equal any of the positive
     * hexadecimal codes.
     */
    public static final int KEY_SHIFT = -1;
    public static final int KEY_20030006 = 0x20030006;
    public static final int KEY_20030007 = 0x20030007;
    public static final int KEY_20030005 = 0x20030005;
    public static final int KEY_VOICE = 0x40000001;
    public static final int KEY_CLOSE = 0x40000002;
    public static final int KEY_RESET = 0x30000002;
    public static final int KEY_SWITCH_TO_LETTER = 0x10000000;
    public static final int KEY_1001000A = 0x1001000A;
    public static final int KEY_1001000B = 0x1001000B;
    public static final int KEY_1001000C = 0x1001000C;
    public static final int KEY_DELETE = 0x30000000;
    public static final int KEY_DONE = 0x30000003;
    public static final int KEY_ADD = 0x30000004;
    public static final int KEY_NEXT = 0x30000005;
    public static final int KEY_PREVIOUS = 0x30000006;
    public static final int KEY_BACKWARD = 0x30000007;
    public static final int KEY_FORWARD = 0x30000008;
    public static final int KEY_THOUSANDS_SEPARATOR = 0x30000009;
    public static final int KEY_30000010 = 0x30000010;

    //字母键盘上的数字键，对应 digitKeyMap
    public static final int DIGIT_KEY_1 = 0x30010001;
    public static final int DIGIT_KEY_2 = 0x30010002;
    public static final int DIGIT_KEY_3 = 0x30010003;
    public static final int DIGIT_KEY_4 = 0x30010004;
    public static final int DIGIT_KEY_5 = 0x30010005;
    public static final int DIGIT_KEY_6 = 0x30010006;
    public static final int DIGIT_KEY_7 = 0x30010007;
    public static final int DIGIT_KEY_8 = 0x30010008;
    public static final int DIGIT_KEY_9 = 0x30010009;
    /**
     * DIGIT_KEY_0 is DIGIT_KEY_1 + 9 (0x3001000A). This run starts at offset 1, not 0, and
     * initMaps relies on that by adding i to DIGIT_KEY_1.
     */
    public static final int DIGIT_KEY_0 = 0x3001000A;

    //字母键，对应 letterKeyMap
    public static final int KEY_Q = 0x30020000;        //q
    public static final int KEY_W = 0x30020001;        //w
    public static final int KEY_E = 0x30020002;        //e
    public static final int KEY_R = 0x30020003;        //r
    public static final int KEY_T = 0x30020004;        //t
    public static final int KEY_Y = 0x30020005;        //y
    public static final int KEY_U = 0x30020006;        //u
    public static final int KEY_I = 0x30020007;        //i
    public static final int KEY_O = 0x30020008;        //o
    public static final int KEY_P = 0x30020009;        //p
    public static final int KEY_A = 0x3002000A;        //a
    public static final int KEY_S = 0x3002000B;        //s
    public static final int KEY_D = 0x3002000C;        //d
    public static final int KEY_F = 0x3002000D;        //f
    public static final int KEY_G = 0x3002000E;        //g
    public static final int KEY_H = 0x3002000F;        //h
    public static final int KEY_J = 0x30020010;        //j
    public static final int KEY_K = 0x30020011;        //k
    public static final int KEY_L = 0x30020012;        //l
    public static final int KEY_Z = 0x30020013;        //z
    public static final int KEY_X = 0x30020014;        //x
    public static final int KEY_C = 0x30020015;        //c
    public static final int KEY_V = 0x30020016;        //v
    public static final int KEY_B = 0x30020017;        //b
    public static final int KEY_N = 0x30020018;        //n
    /**
     * KEY_M is KEY_Q + 25, the last of 26 contiguous codes. They follow the three keyboard rows
     * rather than the alphabet, so inserting or reordering a code here shifts every letter that
     * initMaps assigns after it.
     */
    public static final int KEY_M = 0x30020019;        //m

    // 按键编码到字符的映射，由 initMaps 填充
    public static final Map<Integer,Character> letterKeyMap =new HashMap<>();
    public static final Map<Integer,Character> digitKeyMap =new HashMap<>();
    /**
     * numberCharMap and digitKeyMap hold the same ten characters under two separate code ranges,
     * so a digit resolves from either layout's codes.
     */
    public static final Map<Integer,Character> numberCharMap =new HashMap<>();
    /**
     * These are mutable flags shared by the whole process. Nothing in this class reads or resets
     * them, so whoever sets them must also clear them.
     */
    public static boolean shiftOn = false;
    public static boolean passwordVisible = false;

    /**
     * These are not final, unlike the colours below, so any code can reassign them, and later
     * readers see the new text.
     */
    public static String trueValue = "true";
    public static String falseValue = "false";
    /**
     * Color.parseColor runs once when the class loads and yields a packed ARGB int; six-digit
     * strings produce fully opaque colours.
     */
    public final static int lightGrayColor = Color.parseColor("#E9E9E9");
    /**
     * The eight-digit form puts an alpha byte ahead of the RGB bytes, so this colour is partly
     * transparent.
     */
    public final static int translucentGrayColor = Color.parseColor("#997C7C7C");
    public final static int paleGrayColor = Color.parseColor("#EEEEEE");

    /**
     * Must run before any lookup, because all three maps are empty until then. Calling it again
     * puts the same values under the same keys, so repeat calls leave the maps unchanged.
     */
    public static void initMaps() {
        char[] nums = {'1','2','3','4','5','6','7','8','9','0'};
        // Example: i = 9 gives NUMBER_KEY_1 + 9 = 0x20001009 (NUMBER_KEY_0) and DIGIT_KEY_1 + 9 =
        // 0x3001000A (DIGIT_KEY_0), and both map to nums[9] = '0'.
        for(int i = 0;i < 10;++i){
            numberCharMap.put(NUMBER_KEY_1+i,nums[i]);
            digitKeyMap.put(DIGIT_KEY_1+i,nums[i]);
        }

        // The order must match the declaration order of KEY_Q through KEY_M, because the position
        // of each character in this array becomes its code offset.
        char[] soft_keys = {
                //qwertyuiop
                'q','w','e','r','t','y','u','i','o','p',
                //asdfghjkl
                'a','s','d','f','g','h','j','k','l',
                //zxcvbnm
                'z','x','c','v','b','n','m'
        };
        // The bound 26 equals the array length (10 + 9 + 7). Example: i = 10 gives KEY_Q + 10 =
        // 0x3002000A, which is KEY_A, mapped to soft_keys[10] = 'a'.
        for(int i = 0;i<26;i++){
            letterKeyMap.put(KEY_Q + i,soft_keys[i]);
        }
    }
}
