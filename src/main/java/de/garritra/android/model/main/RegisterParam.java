/*
 * Carries one filled-in registration form as eleven strings. The constructor stores each argument
 * in its field and the getters return them as given, with no checking, trimming or comparing of
 * the repeat fields.
 */
package de.garritra.android.model.main;

/**
 * The registration form's values, in the order RegisterFragment passes them.
 */
public class RegisterParam {

    private String username;

    private String password;

    private String passwordRepeat;

    private String email;

    private String emailRepeat;

    /**
     * Held as text; no year parsing or range check happens here.
     */
    private String birthyear;

    private String faction;

    private String homeplanet;

    private String agb;

    private String ref;

    private String reg_code;

    /**
     * All parameters are String and positional, so swapping two, such as email and emailRepeat,
     * still compiles; callers must keep this order.
     */
    public RegisterParam(String username, String password, String passwordRepeat, String email,
                         String emailRepeat, String birthyear, String faction, String homeplanet,
                         String agb, String ref, String reg_code) {
        this.username = username;
        this.password = password;
        this.passwordRepeat = passwordRepeat;
        this.email = email;
        this.emailRepeat = emailRepeat;
        this.birthyear = birthyear;
        this.faction = faction;
        this.homeplanet = homeplanet;
        this.agb = agb;
        this.ref = ref;
        this.reg_code = reg_code;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordRepeat() {
        return passwordRepeat;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailRepeat() {
        return emailRepeat;
    }

    public String getBirthyear() {
        return birthyear;
    }

    public String getFaction() {
        return faction;
    }

    public String getHomeplanet() {
        return homeplanet;
    }

    /**
     * Named getAGB although the field is agb.
     */
    public String getAGB() {
        return agb;
    }

    public String getRef() {
        return ref;
    }

    public String getReg_code() {
        return reg_code;
    }
}
