/*
 * Turns decimal phone numbers into short codes and back, and translates between legacy operator
 * name strings and the country and operator enums. The public String encoder parses the number and
 * hands it to the private long encoder, which writes base-36 digits with the codes alphabet.
 * decodePhoneNumber reverses this through the codePositions table, so the two structures must
 * agree character for character. The two operator methods work in opposite directions and share
 * the same legacy strings. Both are pure lookups with no state.
 */
package cz.torderex.jozin2.utils;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.enums.OperatorEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Reversible conversion between decimal phone numbers and short base-36 codes, plus mapping
 * between legacy operator names and countries.
 */
public class SmsUtils {

    /**
     * The alphabet for phone codes, where a character's position is its digit value. The base is
     * its length, 36. Reordering or changing it alters every code already issued and breaks
     * decoding of them.
     */
    private static final String codes = "qw0ert2yu4io3p6l7k5jhgfdsa8zx9cvbnm1";
    /**
     * Inverse of codes, from character to position. It is filled by hand below, so every entry
     * must stay equal to the character's index in codes.
     */
    private static final Map<String, Integer> codePositions = new HashMap<>(codes.length());

    static {
        // The static block runs during class initialization, before any static method can run, so
        // decoding always sees a full table. Keys are one-character strings because decoding looks
        // them up with String.valueOf(char).
        codePositions.put("q", 0);
        codePositions.put("w", 1);
        codePositions.put("0", 2);
        codePositions.put("e", 3);
        codePositions.put("r", 4);
        codePositions.put("t", 5);
        codePositions.put("2", 6);
        codePositions.put("y", 7);
        codePositions.put("u", 8);
        codePositions.put("4", 9);
        codePositions.put("i", 10);
        codePositions.put("o", 11);
        codePositions.put("3", 12);
        codePositions.put("p", 13);
        codePositions.put("6", 14);
        codePositions.put("l", 15);
        codePositions.put("7", 16);
        codePositions.put("k", 17);
        codePositions.put("5", 18);
        codePositions.put("j", 19);
        codePositions.put("h", 20);
        codePositions.put("g", 21);
        codePositions.put("f", 22);
        codePositions.put("d", 23);
        codePositions.put("s", 24);
        codePositions.put("a", 25);
        codePositions.put("8", 26);
        codePositions.put("z", 27);
        codePositions.put("x", 28);
        codePositions.put("9", 29);
        codePositions.put("c", 30);
        codePositions.put("v", 31);
        codePositions.put("b", 32);
        codePositions.put("n", 33);
        codePositions.put("m", 34);
        codePositions.put("1", 35);
    }

    /**
     * The string is parsed as a decimal long first, so leading zeros are dropped and do not come
     * back on decoding. Text that is not a plain number, such as one with a leading '+', throws
     * NumberFormatException. Example: "1000" gives "xz".
     */
    public static String encodePhoneNumber(String phoneNumber) {
        // Calls the private long overload, which overload resolution picks by the argument type.
        // Example: "36" becomes 36L and then "qw".
        return SmsUtils.encodePhoneNumber(Long.parseLong(phoneNumber));
    }

    /**
     * Reads the code with the first character as the least significant digit, matching the
     * encoder. Example: for "xz", 'z' is 27 times 36 and 'x' is 28, which gives 1000. An empty
     * code gives "0". A character absent from codePositions, including any upper-case letter,
     * throws NullPointerException when unboxed.
     */
    public static String decodePhoneNumber(String code) {
        long res = 0L;

        // The loop index is both the character's position and its exponent, so visiting from the
        // end gives the same sum as visiting from the start. Example: "qw" gives 0*1 + 1*36 = 36.
        for (int index = code.length() - 1; index >= 0; index--) {
            // Math.pow returns a double, so the product is a double. The compound += casts it back
            // to long implicitly.
            res += codePositions.get(String.valueOf(code.charAt(index)))*Math.pow(codes.length(), index);
        }
        // String.valueOf writes plain decimal, so leading zeros never appear in the result.
        return String.valueOf(res);
    }

    /**
     * Base-36 conversion using the codes alphabet, with the least significant digit written first.
     * Example: 1000 % 36 = 28 gives 'x', and 1000 / 36 = 27 gives 'z', so the result is "xz". Zero
     * yields an empty string. A negative number gives a negative remainder, which makes charAt
     * throw.
     */
    private static String encodePhoneNumber(long phoneNumber) {
        // 12 is only the initial capacity. The builder grows if the code is longer.
        StringBuilder sb = new StringBuilder(12);

        // least significant digit first
        while (phoneNumber != 0) {
            // For a non-negative number the remainder is 0 to 35, which always fits an int and
            // indexes codes.
            int digit = (int) (phoneNumber % codes.length());
            // Dividing drops the digit just written. The loop stops at zero, so the code has one
            // character per base-36 digit, for example two for 36 ("qw").
            phoneNumber = phoneNumber / codes.length();
            sb.append(codes.charAt(digit));
        }
        return sb.toString();
    }

    /**
     * conversion between legacy jozin operator name and country
     */
    public static CountryEnum getCountryByLegacyOperatorName(String legacyOperatorName) {
        // A switch on a String throws NullPointerException for a null name. Matching is exact and
        // case-sensitive, so "tm_cz" does not match "TM_CZ".
        switch (legacyOperatorName) {
            case "TM_CZ":
            case "O2_CZ":
            case "VF_CZ":
            case "UFON":
                return CountryEnum.CZ;
            case "OR_SK":
            case "TM_SK":
            case "O2_SK":
            case "CTYRKA_SK":
                return CountryEnum.SK;
            case "OR_PL":
            case "PLUS":
            case "PLAY":
            case "VIRGIN":
                return CountryEnum.PL;
            case "RU_MT":
            case "ERA":
                return CountryEnum.UA;
            case "TM_DE_NETM":
            case "VF_DE_NETM":
            case "O2_DE_NETM":
            case "EPLUS_DE_NETM":
            case "TALK_DE_NETM":
            case "MCOM_DE_NETM":
            case "DTEL_DE_NETM":
            case "VVOX_DE_NETM":
            case "PHOUSE_DE_NETM":
            case "PSTN_DE_NETM":
            case "FEN_DE_NETM":
            case "COSMO_DE_NETM":
                return CountryEnum.DE;
            case "MOVST_ES_JP":
            case "VF1_ES_JP":
            case "VF2_ES_JP":
            case "OR1_ES_JP":
            case "OR2_ES_JP":
            case "YOIGO_ES_JP":
            case "TME_ES_JP":
            case "EUSKA_ES_JP":
            case "BT_ES_JP":
            case "TELEC_ES_JP":
            case "MOBR_ES_JP":
            case "ONO_ES_JP":
            case "SIMYO_ES_JP":
            case "FONY_ES_JP":
            case "JAZZT_ES_JP":
            case "DIGIM_ES_JP":
            case "BARAB_ES_JP":
            case "EROS_ES_JP":
            case "LYCA_ES_JP":
            case "OR3_ES_JP":
            case "UNKNOWN_ES_JP":
                return CountryEnum.ES;
            case "OR1_FR_JP":
            case "OR2_FR_JP":
            case "OR3_FR_JP":
            case "SFR1_FR_JP":
            case "SFR2_FR_JP":
            case "SFR3_FR_JP":
            case "BOY1_FR_JP":
            case "BOY2_FR_JP":
            case "BOY3_FR_JP":
            case "GLSE1_FR_JP":
            case "GLSE2_FR_JP":
            case "GLSE3_FR_JP":
            case "FRM1_FR_JP":
            case "FRM2_FR_JP":
            case "UNKNOWN_FR_JP":
                return CountryEnum.FR;
            default:
                // Any name not listed here gets IE, including lower-case variants and the "N/A"
                // that getLegacyName returns.
                return CountryEnum.IE;
        }
    }

    /**
     * conversion between new operator and country and legacy jozin operator name
     */
    public static String getLegacyName(OperatorEnum operator, CountryEnum country) {
        // Without this guard, switching on a null operator would throw NullPointerException. The
        // country is checked too because several branches below switch on it.
        if (operator != null && country != null) {
            switch (operator) {
                // Operators that exist in more than one country choose the name by country. A
                // country with no case leaves the inner switch, and the break then sends control
                // to "N/A". Example: TMOBILE with PL gives "N/A".
                case TMOBILE: {
                    switch (country) {
                        case CZ:
                            return "TM_CZ";
                        case SK:
                            return "TM_SK";
                        case DE:
                            return "TM_DE_NETM";
                    }
                    // Without this break, control would fall through into the VODAFONE block and
                    // could return a Vodafone name for a T-Mobile operator.
                    break;
                }
                case VODAFONE: {
                    switch (country) {
                        case CZ:
                            return "VF_CZ";
                        case DE:
                            return "VF_DE_NETM";
                    }
                    break;
                }
                case O2: {
                    switch (country) {
                        case CZ:
                            return "O2_CZ";
                        case SK:
                            return "O2_SK";
                        case DE:
                            return "O2_DE_NETM";
                    }
                    break;
                }
                // ORANGE has no CZ case, so ORANGE with CZ gives "N/A". ORANGE with SK gives
                // "OR_SK", which getCountryByLegacyOperatorName maps back to SK.
                case ORANGE: {
                    switch (country) {
                        case SK:
                            return "OR_SK";
                        case PL:
                            return "OR_PL";
                    }
                    break;
                }
                // These operators ignore the country argument, apart from the null check. PLAY
                // with DE still gives "PLAY", which maps back to PL, not DE.
                case PLAY:
                    return "PLAY";
                case VIRGIN:
                    return "VIRGIN";
                case PLUS:
                    return "PLUS";
                case CTYRKA_SK:
                    return "CTYRKA_SK";
                case ERA:
                    return "ERA";
                case UFON:
                    return "UFON";
                // German-only operators return a name only when the country is DE. Any other
                // country reaches "N/A".
                case EPLUS: {
                    switch (country) {
                        case DE:
                            return "EPLUS_DE_NETM";
                    }
                    break;
                }
                case TALK: {
                    switch (country) {
                        case DE:
                            return "TALK_DE_NETM";
                    }
                    break;
                }
                case MCOM: {
                    switch (country) {
                        case DE:
                            return "MCOM_DE_NETM";
                    }
                    break;
                }
                case DTEL: {
                    switch (country) {
                        case DE:
                            return "DTEL_DE_NETM";
                    }
                    break;
                }
                case VVOX: {
                    switch (country) {
                        case DE:
                            return "VVOX_DE_NETM";
                    }
                    break;
                }
                case PHOUSE: {
                    switch (country) {
                        case DE:
                            return "PHOUSE_DE_NETM";
                    }
                    break;
                }
                case PSTN: {
                    switch (country) {
                        case DE:
                            return "PSTN_DE_NETM";
                    }
                    break;
                }
                case FEN: {
                    switch (country) {
                        case DE:
                            return "FEN_DE_NETM";
                    }
                    break;
                }
                case COSMO: {
                    switch (country) {
                        case DE:
                            return "COSMO_DE_NETM";
                    }
                    break;
                }
                // The Spanish and French operators return their own enum name whatever country is
                // passed, and getCountryByLegacyOperatorName maps each of these names back to ES
                // or FR.
                case MOVST_ES_JP:
                    return "MOVST_ES_JP";
                case VF1_ES_JP:
                    return "VF1_ES_JP";
                case VF2_ES_JP:
                    return "VF2_ES_JP";
                case OR1_ES_JP:
                    return "OR1_ES_JP";
                case OR2_ES_JP:
                    return "OR2_ES_JP";
                case YOIGO_ES_JP:
                    return "YOIGO_ES_JP";
                case TME_ES_JP:
                    return "TME_ES_JP";
                case EUSKA_ES_JP:
                    return "EUSKA_ES_JP";
                case BT_ES_JP:
                    return "BT_ES_JP";
                case TELEC_ES_JP:
                    return "TELEC_ES_JP";
                case MOBR_ES_JP:
                    return "MOBR_ES_JP";
                case ONO_ES_JP:
                    return "ONO_ES_JP";
                case SIMYO_ES_JP:
                    return "SIMYO_ES_JP";
                case FONY_ES_JP:
                    return "FONY_ES_JP";
                case JAZZT_ES_JP:
                    return "JAZZT_ES_JP";
                case DIGIM_ES_JP:
                    return "DIGIM_ES_JP";
                case BARAB_ES_JP:
                    return "BARAB_ES_JP";
                case EROS_ES_JP:
                    return "EROS_ES_JP";
                case LYCA_ES_JP:
                    return "LYCA_ES_JP";
                case OR3_ES_JP:
                    return "OR3_ES_JP";
                case UNKNOWN_ES_JP:
                    return "UNKNOWN_ES_JP";
                case OR1_FR_JP:
                    return "OR1_FR_JP";
                case OR2_FR_JP:
                    return "OR2_FR_JP";
                case OR3_FR_JP:
                    return "OR3_FR_JP";
                case SFR1_FR_JP:
                    return "SFR1_FR_JP";
                case SFR2_FR_JP:
                    return "SFR2_FR_JP";
                case SFR3_FR_JP:
                    return "SFR3_FR_JP";
                case BOY1_FR_JP:
                    return "BOY1_FR_JP";
                case BOY2_FR_JP:
                    return "BOY2_FR_JP";
                case BOY3_FR_JP:
                    return "BOY3_FR_JP";
                case GLSE1_FR_JP:
                    return "GLSE1_FR_JP";
                case GLSE2_FR_JP:
                    return "GLSE2_FR_JP";
                case GLSE3_FR_JP:
                    return "GLSE3_FR_JP";
                case FRM1_FR_JP:
                    return "FRM1_FR_JP";
                case FRM2_FR_JP:
                    return "FRM2_FR_JP";
                case UNKNOWN_FR_JP:
                    return "UNKNOWN_FR_JP";
            }
        }
        // This is reached for a null argument, for a country with no case under its operator, and
        // for any operator without a case. Passing the result to getCountryByLegacyOperatorName
        // gives IE.
        return "N/A";
    }
}
