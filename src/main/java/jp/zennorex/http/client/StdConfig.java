/*
 * A Config holding a user name and password, created only through getInstance because the
 * constructor is private.
 */
package jp.zennorex.http.client;

public final class StdConfig implements Config {
    private String userName = "";
    private String password = "";

    private StdConfig(){}

    /**
     * The arguments are stored as given, so a null replaces the empty-string defaults.
     */
    static StdConfig getInstance(final String aUser, final String aPass) {
        StdConfig conf = new StdConfig();
        conf.userName = aUser;
        conf.password = aPass;
        return conf;
    }

    public String getUserName() {return userName;};
    public String getPassword() {return password;}
}
