/*
 * Keeps one user in Realm with profile fields and flags, and adds three @Ignore fields that hold
 * list state for the screen only. Identity is the id, so copies with different names are equal.
 * clone gives a shallow copy that shares the AdditionalInfos object and carries the @Ignore flags
 * over. getIdRealmInt converts the id to the RealmInt form that a room's group-admin list holds.
 */
package com.peldavik.qisme.appmaster.model.pojo;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * A Qisme user: the signed-in user, a contact, or a chat participant. Stored in Realm by id and
 * read from the engine's snake_case JSON with DataUtil.getGson(); users are equal when their ids
 * are.
 */
public class User extends RealmObject implements Cloneable {
    /**
     * Primary key; equals, hashCode and getIdRealmInt all read only this.
     */
    @PrimaryKey
    private long id;
    private String fullname;
    private String email;
    private String peldavikEmail;
    private String avatarUrl;
    private String phoneNumber;
    private String gender;
    private String dateOfBirth;
    private String description;
    /**
     * A nested Realm object, so a clone and the original point to the same instance.
     */
    private AdditionalInfos additionalInfos;
    private boolean isContact;
    private boolean isOfficial;
    private boolean isFavored;

    // Screen state only (contact list sections, group member picking).
    @Ignore
    private int contactCategory;
    @Ignore
    private boolean firstInCategory;
    @Ignore
    private boolean tagged;

    public User() {
    }

    public long getId() {
        return id;
    }

    public RealmInt getIdRealmInt() {
        // The cast keeps the low 32 bits, so ids up to 2147483647 pass unchanged; the new RealmInt
        // is unmanaged and matches admin entries by value.
        return new RealmInt((int) id);
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public String getPeldavikEmail() {
        return peldavikEmail;
    }

    public void setPeldavikEmail(String peldavikEmail) {
        this.peldavikEmail = peldavikEmail;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDescription() {
        return description;
    }

    public AdditionalInfos getAdditionalInfos() {
        return additionalInfos;
    }

    public boolean isContact() {
        return isContact;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public boolean isFavored() {
        return isFavored;
    }

    public int getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(int contactCategory) {
        this.contactCategory = contactCategory;
    }

    public boolean isFirstInCategory() {
        return firstInCategory;
    }

    public void setFirstInCategory(boolean firstInCategory) {
        this.firstInCategory = firstInCategory;
    }

    public boolean isTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    @Override
    public User clone() throws CloneNotSupportedException {
        // Object.clone copies each field as is; because the class implements Cloneable, the
        // declared exception is not thrown.
        return (User) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so a clone equals its original.
        return o instanceof User && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the id alone.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Shows only id, fullname and peldavikEmail.
        return "User{id=" + id + ", fullname=" + fullname + ", peldavikEmail=" + peldavikEmail + "}";
    }

    /**
     * The JSON object "additional_infos"; the app reads its role.
     */
    public static class AdditionalInfos extends RealmObject {
        /**
         * Read from "additional_infos"; null when the JSON has no role.
         */
        private String role;

        public String getRole() {
            return role;
        }
    }
}
