/*
 * Reads and writes contacts (User), chat rooms (Chatroom) and phone contacts (PhoneContact) in the
 * default Realm database through one shared instance. Each database call opens the default Realm,
 * runs a query or a single transaction, and closes it before returning. Query results are detached
 * with copyFromRealm, so callers can keep and change them after the Realm is closed; changes reach
 * the database only through the save methods. Writes use copyToRealmOrUpdate, which inserts new
 * objects and overwrites stored ones that have the same primary key. The update methods pair a
 * save with a read and per-object deletes, which drops stored rows missing from a new list.
 */
package com.peldavik.qisme.appmaster.model.local;

import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.util.DateUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmHelper {

    private static RealmHelper INSTANCE;

    private RealmHelper() {
    }

    /**
     * Lazily creates the single instance; the class holds no per-instance state, so callers only
     * share one object.
     */
    public static RealmHelper getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new RealmHelper();
        }
        return INSTANCE;
    }

    public void saveContact(final User user) {
        // executeTransaction runs synchronously, so the user is stored by the time realm.close()
        // is reached.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(user);
            }
        });
        realm.close();
    }

    public User getContactById(long id) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<User> userRealmQuery = realm.where(User.class);
        userRealmQuery.equalTo("id", id);

        User user = userRealmQuery.findFirst();
        if (user == null) {
            realm.close();
            return null;
        }
        // Detaches the found object before closing, because a managed object can't be read once
        // its Realm is closed.
        User copyUser = realm.copyFromRealm(user);
        realm.close();
        return copyUser;
    }

    public User getContactByPeldavikEmail(String peldavikEmail) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<User> userRealmQuery = realm.where(User.class);
        userRealmQuery.equalTo("peldavikEmail", peldavikEmail);
        User reUser = userRealmQuery.findFirst();

        if (reUser == null) {
            realm.close();
            return null;
        } else {
            User user = realm.copyFromRealm(reUser);
            realm.close();
            return user;
        }
    }

    public void saveContacts(final List<User> userList) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(userList);
            }
        });
        realm.close();

    }

    public void deleteContacts() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only rows flagged as contacts are removed; users stored with isContact false
                // stay.
                realm.where(User.class).equalTo("isContact", true)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
        realm.close();
    }

    public void updateContacts(List<User> userList) {
        // Upserts the new list first, then reloads all contacts and deletes those not equal to any
        // entry in the new list. Example: stored {A, B, C} with new list {A, C} saves A and C and
        // then deletes B.
        saveContacts(userList);
        List<User> contactList = getAllContacts();
        contactList.removeAll(userList);
        for (User user : contactList) {
            deleteContact(user);
        }
    }

    private void deleteContact(User user) {
        Realm realm = Realm.getDefaultInstance();
        // The row is looked up outside the transaction and deleted inside it, using the same Realm
        // instance.
        final User deletedUser = realm.where(User.class).equalTo("id", user.getId())
                .findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                deletedUser.deleteFromRealm();
            }
        });
        realm.close();
    }

    public List<User> getAllContacts() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<User> userRealmQuery = realm.where(User.class);
        userRealmQuery.equalTo("isContact", true);

        // Sorted by full name in Realm's default ascending order.
        List<User> users = realm.copyFromRealm(userRealmQuery.findAllSorted("fullname"));
        realm.close();
        return users;
    }

    public List<User> getAllNonOfficialContacts() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<User> userRealmQuery = realm.where(User.class);
        userRealmQuery.equalTo("isContact", true);
        userRealmQuery.equalTo("isOfficial", false);
        List<User> users = realm.copyFromRealm(userRealmQuery
                .findAllSorted("fullname", Sort.ASCENDING));
        realm.close();
        return users;
    }

    public List<User> getAllOfficialContacts() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<User> userRealmQuery = realm.where(User.class);
        userRealmQuery.equalTo("isContact", true);
        userRealmQuery.equalTo("isOfficial", true);
        List<User> users = realm.copyFromRealm(userRealmQuery
                .findAllSorted("fullname"));
        realm.close();
        return users;
    }

    public void saveChatroom(final Chatroom chatroom, boolean isReformatted) {
        if (!isReformatted) {
            // The timestamp is converted by DateUtil.reformatPeldavikDate before storing. Passing
            // isReformatted true skips this step, so an already converted value is not converted
            // again.
            chatroom.setLastMessageTimestamps(DateUtil.reformatPeldavikDate(chatroom.getLastMessageTimestamps()));
        }
        // Contacts are snapshotted before the write. Storing the room also upserts its linked
        // users by key, which can overwrite contact fields; re-saving the snapshot afterwards puts
        // the earlier values back.
        List<User> allContacts = getAllContacts();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(chatroom);
            }
        });
        realm.close();
        saveContacts(allContacts);
    }

    public void saveChatroom(Chatroom chatroom) {
        saveChatroom(chatroom, false);
    }

    /**
     * Stores a room whose timestamp is already reformatted, such as one saveChatroom has stored.
     */
    public void update(Chatroom chatroom) {
        saveChatroom(chatroom, true);
    }

    public void saveChatrooms(final List<Chatroom> chatrooms) {
        for (Chatroom chatroom : chatrooms) {
            // Every room in the list is converted, with no skip option. Unlike saveChatroom, no
            // contact snapshot is taken around this write.
            chatroom.setLastMessageTimestamps(DateUtil.reformatPeldavikDate(chatroom.getLastMessageTimestamps()));
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(chatrooms);
            }
        });
        realm.close();
    }

    public void deleteChatrooms() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes every Chatroom row; linked users are not deleted by this call.
                realm.delete(Chatroom.class);
            }
        });
        realm.close();
    }

    public void updateChatrooms(List<Chatroom> chatrooms, int page) {
        // Upserts the rooms first, then reads back the same page window, newest first, and deletes
        // any room in that window not equal to one in the list. Example: saving page 1 reads back
        // indexes 0 to 9 and deletes any of those missing from the list; rooms outside the window
        // are kept.
        saveChatrooms(chatrooms);

        List<Chatroom> chatroomList = getChatrooms(page);
        chatroomList.removeAll(chatrooms);
        for (Chatroom chatroom : chatroomList) {
            deleteChatroom(chatroom);
        }
    }

    public void deleteChatroom(Chatroom chatroom) {
        Realm realm = Realm.getDefaultInstance();
        final Chatroom deletedChatroom = realm.where(Chatroom.class).equalTo("id", chatroom.getId())
                .findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                deletedChatroom.deleteFromRealm();
            }
        });
        realm.close();
    }

    public Chatroom getChatroomByPeldavikId(String peldavikRoomId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // Matches the room id exactly, unlike the email lookups below, which use contains.
        chatroomRealmQuery.equalTo("peldavikRoomId", peldavikRoomId);
        Chatroom reChatroom = chatroomRealmQuery.findFirst();
        if (reChatroom == null) {
            realm.close();
            return null;
        } else {
            Chatroom chatroom = realm.copyFromRealm(reChatroom);
            realm.close();
            return chatroom;
        }
    }

    public List<Chatroom> getChatrooms() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // Newest first by lastMessageTimestamps; getChatrooms(page) slices this order.
        List<Chatroom> chatrooms = realm.copyFromRealm(chatroomRealmQuery
                .findAllSorted("lastMessageTimestamps", Sort.DESCENDING));
        realm.close();
        return chatrooms;
    }

    /**
     * Pages hold 10 rooms each, newest first, starting at 1, so page 2 covers indexes 10 to 19. The
     * end is clamped to the list size, so the last page may hold fewer than 10 rooms. Any start
     * past the stored list, and page 0 or below, returns an empty list through the catch.
     */
    public List<Chatroom> getChatrooms(int page) {
        int start = (page - 1) * 10;
        int end = start + 10;
        try {
            // Each getChatrooms() call runs a fresh query. Example: page 3 with 25 stored rooms
            // gives start 20, and end is clamped from 30 to 25, so indexes 20 to 24 are returned.
            if (getChatrooms().size() < end) {
                end = getChatrooms().size();
            }
            return new ArrayList<>(getChatrooms().subList(start, end));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<Chatroom> getGroupChatrooms() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        chatroomRealmQuery.equalTo("isGroupChat", true);
        List<Chatroom> chatrooms = realm.copyFromRealm(chatroomRealmQuery.findAll());
        realm.close();
        return chatrooms;
    }

    public Chatroom getOfficialChatroom(User user) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        chatroomRealmQuery.equalTo("isOfficialChat", true);
        // contains does a substring match on the linked users' emails, so any official room with a
        // member whose email includes this text can match; the first such room is returned.
        chatroomRealmQuery.contains("users.peldavikEmail", user.getPeldavikEmail());
        Chatroom reChatroom = chatroomRealmQuery.findFirst();
        if (reChatroom == null) {
            realm.close();
            return null;
        } else {
            Chatroom chatroom = realm.copyFromRealm(reChatroom);
            realm.close();
            return chatroom;
        }
    }

    public Chatroom getOfficialChatroomWithEmail(String peldavikEmail) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        chatroomRealmQuery.equalTo("isOfficialChat", true);
        // Same match as getOfficialChatroom, but the email is passed in directly instead of read
        // from a User.
        chatroomRealmQuery.contains("users.peldavikEmail", peldavikEmail);
        Chatroom reChatroom = chatroomRealmQuery.findFirst();
        if (reChatroom == null) {
            realm.close();
            return null;
        } else {
            Chatroom chatroom = realm.copyFromRealm(reChatroom);
            realm.close();
            return chatroom;
        }
    }

    public boolean isContainsChatroomWith(User user) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // Looks only at non-group rooms; the result is true when at least one of them has a member
        // whose email contains the user's email.
        chatroomRealmQuery.equalTo("isGroupChat", false);
        chatroomRealmQuery.contains("users.peldavikEmail", user.getPeldavikEmail());
        boolean isExist = !chatroomRealmQuery.findAll().isEmpty();
        realm.close();
        return isExist;
    }

    public List<User> getAllNonGroupParticipants(Chatroom chatroom) {
        // Starts from the non-official contacts and drops those equal to a room member, leaving
        // the non-official contacts who are not in the room. The list is detached, so removing
        // from it changes nothing stored.
        List<User> userList = getAllNonOfficialContacts();
        for (User user : chatroom.getUsers()) {
            if (userList.contains(user)) {
                userList.remove(user);
            }
        }
        return userList;
    }

    public void savePhoneContacts(final List<PhoneContact> phoneContactList) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(phoneContactList);
            }
        });
        realm.close();
    }

    public List<PhoneContact> getUnsavedPhoneContact(List<PhoneContact> phoneContacts) {
        Realm realm = Realm.getDefaultInstance();
        List<PhoneContact> phoneContactList = new ArrayList<>();
        // Uses one Realm for the whole loop. A phone contact counts as saved when any stored
        // number contains its number as a substring, and only unmatched ones are returned; nothing
        // is written here.
        for (PhoneContact phoneContact : phoneContacts) {
            RealmQuery<PhoneContact> phoneContactRealmQuery = realm.where(PhoneContact.class);
            phoneContactRealmQuery.contains("phoneNumber", phoneContact.getPhoneNumber());
            PhoneContact reContact = phoneContactRealmQuery.findFirst();
            if (reContact == null) {
                phoneContactList.add(phoneContact);
            }
        }
        realm.close();
        return phoneContactList;
    }

    public void deleteAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every object of every class in the default Realm, not only the types
                // this class handles.
                realm.deleteAll();
            }
        });
        realm.close();
    }

    public List<Chatroom> getAllUnreadChatroom() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // Returns only rooms with unreadCount above 0; rooms with zero or a negative count are
        // left out.
        chatroomRealmQuery.greaterThan("unreadCount", 0);
        List<Chatroom> chatroomList = realm.copyFromRealm(chatroomRealmQuery.findAll());
        realm.close();
        return chatroomList;
    }

    public List<Chatroom> getChatroomByPeldavikIds(String[] roomIds) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // Matches rooms whose id equals one of the given ids; ids that aren't found are simply
        // missing from the result, and the order is not the array's order.
        chatroomRealmQuery.in("peldavikRoomId", roomIds);
        List<Chatroom> chatrooms = realm.copyFromRealm(chatroomRealmQuery.findAll());
        realm.close();
        return chatrooms;
    }

    /**
     * Returns the highest pinChatRoomId. Returns 0 when nothing is pinned.
     */
    public Integer getLastPinChatRoomId() {
        try {
            // The list is sorted by pinChatRoomId descending, so index 0 holds the highest value;
            // with no pins, get(0) throws and the catch returns 0.
            return getPinChatrooms().get(0).getPinChatRoomId();
        } catch (Exception e) {
            return 0;
        }

    }

    public List<Chatroom> getPinChatrooms() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // A positive pinChatRoomId marks a pinned room, so 0 and below count as unpinned; the
        // highest values come first.
        chatroomRealmQuery.greaterThan("pinChatRoomId", 0);
        List<Chatroom> chatrooms = realm.copyFromRealm(chatroomRealmQuery.findAllSorted("pinChatRoomId",
                Sort.DESCENDING));
        realm.close();
        return chatrooms;
    }

    public Chatroom getSingleOfficialChatroomWithEmail(String peldavikEmail) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Chatroom> chatroomRealmQuery = realm.where(Chatroom.class);
        // Filters only on non-group rooms, official or not, so this returns the first non-group
        // room with a member whose email contains the given text.
        chatroomRealmQuery.equalTo("isGroupChat", false);
        chatroomRealmQuery.contains("users.peldavikEmail", peldavikEmail);
        Chatroom reChatroom = chatroomRealmQuery.findFirst();
        if (reChatroom == null) {
            realm.close();
            return null;
        } else {
            Chatroom chatroom = realm.copyFromRealm(reChatroom);
            realm.close();
            return chatroom;
        }
    }

}
