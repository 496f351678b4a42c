/*
 * Holds a user's profile and counters along with that user's follow state toward the viewer.
 * Follow state is an int compared against the two status constants, and hasFollowed turns it into
 * a boolean. Some accessors use camel-case names (getUserId, getCreateTime) over snake-case
 * fields, while others keep the field name (getFollow_state, getHobby_circles). toString prints
 * every field, including the hobby circle list.
 */
package com.selbevia.evan.bean.user;

import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class UserInfoBean extends BaseBean {

    /**
     * The two values follow_state is compared with; hasFollowed checks only the first of them.
     */
    public static final int FOLLOW_STATUS_FOLLOWED = 1;
    public static final int FOLLOW_STATUS_UNFOLLOWED = 2;

    /**
     * Matches the default of user_id, so a bean whose id was never set carries this same value.
     */
    public static final int GUEST_USER_ID = 0;

    private long user_id;

    private String nickname;

    private String avatar;

    private int followers;

    private int fans;

    private int likes;

    private int grade;


    private String create_time;

    /**
     * Defaults to 0, which is neither status constant, so a bean without a follow state reports
     * hasFollowed() as false.
     */
    private int follow_state;

    private List<String> hobby_circles;

    public List <String> getHobby_circles() {
        return hobby_circles;
    }

    public void setHobby_circles(List <String> hobby_circles) {
        this.hobby_circles = hobby_circles;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String createTime) {
        create_time = createTime;
    }

    public long getUserId() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLikes() {
        return likes;
    }

    public int getGrade() {
        return grade;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFans() {
        return fans;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {

        this.follow_state = follow_state;
    }

    /**
     * True only for exactly 1; the values 2, 0 and any other number all give false.
     */
    public boolean hasFollowed(){
        return follow_state == FOLLOW_STATUS_FOLLOWED;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "user_id=" + user_id +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", followers=" + followers +
                ", fans=" + fans +
                ", likes=" + likes +
                ", grade=" + grade +
                ", create_time='" + create_time + '\'' +
                ", follow_state=" + follow_state +
                ", hobby_circles=" + hobby_circles +
                '}';
    }
}
