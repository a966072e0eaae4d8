package nl.brabetor.app.encryption;

/**
 * A saved login: e-mail and password.
 */
public class AppUser {

    public String email;
    public String password;

    public AppUser(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
