package io.lorrerel.channel;

public class LorreRelUserInfo {

    private final String id;
    private final String name;
    private final String profileUrl;
    private final String email;
    private final String token;

    public LorreRelUserInfo(String id, String name, String profileUrl, String email, String token) {
        this.id = id;
        this.name = name;
        this.profileUrl = profileUrl;
        this.email = email;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
