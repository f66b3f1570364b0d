/*
 * Carries the user's type, identifiers and profile attributes. The constructor enforces one rule:
 * a REGISTERED user must have a non-null userId. anonymousInstance builds an ANONYMOUS record with
 * every other field null.
 */
package jump.insights.models.contextinformation;

import androidx.annotation.NonNull;

public class JKUserInfo {
    @NonNull
    private JKUserType userType;

    private String userId;         // Mandatory for registered users
    private String userProfileId;


    private String userCountry;
    private String userBirthDate;
    @NonNull
    private JKUserSex userSex;

    public JKUserInfo(JKUserType userType, String userId, String userCountry, String userBirthDate, JKUserSex userSex, String userProfileId) throws Exception {


        // Only REGISTERED is checked here. Any other type accepts a null userId, and country,
        // birth date, sex and profile id are never validated.
        if (userType == JKUserType.REGISTERED && userId == null) {
            throw new Exception("User type mismatch");
        }

        this.userType = userType;
        this.userId = userId;
        this.userCountry = userCountry;
        this.userBirthDate = userBirthDate;
        this.userSex = userSex;
        this.userProfileId = userProfileId;
    }

    // Getters
    public String getUserBirthDate() {
        return this.userBirthDate;
    }
    public String getUserCountry() {
        return this.userCountry;
    }
    public String getUserID() {
        return this.userId;
    }
    public String getUserProfileId() {
        return userProfileId;
    }
    public JKUserSex getUserSex() {
        return this.userSex;
    }
    public JKUserType getUserType() {
        return this.userType;
    }

    /**
     * ANONYMOUS with a null id passes the constructor's only check, so the catch is not reached
     * and the returned instance is non-null.
     */
    public static JKUserInfo anonymousInstance() {
        JKUserInfo instance = null;
        try {
            instance = new JKUserInfo(JKUserType.ANONYMOUS, null, null, null, null ,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }
}
