package net.elteto.android.mcmep.helper;

public class PasswordUtil {

    private static final int MIN_LENGTH = 8;

    /**
     * The rule that register_pwd_info states: at least 8 characters, with at least one letter and
     * one digit.
     */
    public static boolean passwordSufficiant(String password) {
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (char c : password.toCharArray()) {
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
        }
        return password.length() >= MIN_LENGTH && hasLetter && hasDigit;
    }
}
