package com.brivivan.miao.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stub server's state, in memory: users, sessions, SMS codes, likes, matches, blacklists, orders. */
public class Store {

    public static class User {
        public int uid;
        public String phone, password, nickname = "", birthday = "", description = "", job = "", haunt = "";
        public String sex = "0", home = "", character = "[]", interest = "", borderId = "";
        public String province = "", city = "", area = "";
        public double lat, lng;
        /** When the user last called the API (ms), 0 never. */
        public long active;
        public final List<Map<String, Object>> album = new ArrayList<>();
        /** Notification settings matched, news, thumb: 0 on (the app's convention), 1 off. */
        public int diamond, vip, matched, news, thumb;
        /** Likes (without VIP) and super likes left today. */
        public int thumbLeft = 50, superLeft = 1;
        /** Greetings (first messages to a match) left today. */
        public int hiLeft = 5;
        public String openId;
        /** Who invited the user by phone (user/set_user_power), 0 nobody; the pay password, null unset. */
        public int invitedBy;
        public String payPassword;
        /** Glamour held (gifts opened, lucky bag shares taken) and glamour held back by cash-out requests. */
        public int glamour, glamourFrozen;
        /** The accounts the user cashes out to, last used first: type, name, account. */
        public final List<Map<String, Object>> cashAccounts = new ArrayList<>();
    }

    /** A gift sent in a chat, paid from the sender's diamonds; its glamour goes to the receiver on opening. */
    public static class Gift {
        public int id, from, to, goodsId, diamond;
        public String msg;
        /** When it was sent and opened by its receiver (s), 0 not yet. */
        public long created, taken;
    }

    /** A lucky bag: its diamonds shared out as glamour to the first takers, one share each. */
    public static class LuckyBag {
        public String key, remark;
        public int uid, diamond, amount;
        public long created;
        /** Shares taken, in order: uid, glamour, time (s). */
        public final List<long[]> takes = new ArrayList<>();

        /** The glamour of the next share: an equal part, the last one takes what is left. */
        int nextShare() {
            return takes.size() + 1 == amount ? diamond - diamond / amount * (amount - 1) : diamond / amount;
        }

        public boolean empty() {
            return takes.size() >= amount;
        }

        long[] takenBy(int uid) {
            for (long[] t : takes) if (t[0] == uid) return t;
            return null;
        }
    }

    /** The newest app build the server offers (version/get): its version code, name, update type
     * (1 optional, 2 forced) and description; code 0 offers none. */
    public int releaseCode, releaseType;
    public String releaseVersion = "", releaseDesc = "";

    private final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** "a>b" means a swiped b; the value is the like type (0 pass, 1 like, 2 super like). */
    final Map<String, Integer> swipes = new LinkedHashMap<>();
    final Set<String> matches = new HashSet<>();
    /** Matched pairs (pair(a, b)) in which someone has written; the others are still to be greeted. */
    final Set<String> chats = new HashSet<>();
    final Set<String> blacklist = new HashSet<>();
    /** Gifts sent; a gift's id is its place + 1. */
    public final List<Gift> gifts = new ArrayList<>();
    /** Lucky bags by key (paid from the sender's diamonds). */
    public final Map<String, LuckyBag> luckyBags = new LinkedHashMap<>();
    /** Balance changes (glamour detail), oldest first: uid, time (s), amount (+ in, - out), type
     * (105 gift received, 106 lucky bag share taken, 0 lucky bag sent, 2 cash out), remark, other user's uid (0 none). */
    public final List<Object[]> balance = new ArrayList<>();
    private int nextUid = 10001;

    /** Makes a six-digit SMS code for the phone and logs it, as the SMS gateway would deliver it. */
    public synchronized String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stub server: SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone (what the user reads off the SMS). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    synchronized boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    synchronized User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) return u;
        }
        return null;
    }

    synchronized User byNickname(String nickname) {
        for (User u : users.values()) {
            if (u.nickname.equals(nickname)) return u;
        }
        return null;
    }

    synchronized User user(String uid) {
        try {
            return users.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public synchronized User create(String phone, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    public synchronized String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.values().remove(u.uid);
        tokens.put(token, u.uid);
        return token;
    }

    /** The user whose uid and token belong together, or null. */
    public synchronized User session(String uid, String token) {
        Integer owner = token == null ? null : tokens.get(token);
        return owner != null && String.valueOf(owner).equals(uid) ? users.get(owner) : null;
    }

    synchronized void logout(User u) {
        tokens.values().remove(u.uid);
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    /** Records a swipe; returns true when it makes a match (both sides liked). */
    public synchronized boolean swipe(User me, User other, int type) {
        swipes.put(me.uid + ">" + other.uid, type);
        Integer back = swipes.get(other.uid + ">" + me.uid);
        if (type > 0 && back != null && back > 0) {
            matches.add(pair(me.uid, other.uid));
            return true;
        }
        return false;
    }

    /** The like type a gave b (0 pass, 1 like, 2 super like), or null when a has not swiped b. */
    public synchronized Integer swiped(int a, int b) {
        return swipes.get(a + ">" + b);
    }

    public synchronized boolean matched(int a, int b) {
        return matches.contains(pair(a, b));
    }

    /** A chat message from a to b: the first one between a matched pair is a's greeting. */
    synchronized void chatted(int a, int b) {
        if (matched(a, b) && chats.add(pair(a, b)) && users.get(a).hiLeft > 0) users.get(a).hiLeft--;
    }

    synchronized void unmatch(int a, int b) {
        matches.remove(pair(a, b));
    }

    synchronized void block(int a, int b) {
        blacklist.add(a + ">" + b);
        unmatch(a, b);
    }

    public synchronized boolean blocked(int a, int b) {
        return blacklist.contains(a + ">" + b) || blacklist.contains(b + ">" + a);
    }

    /** Users me has not swiped yet and that no block separates from me. */
    synchronized List<User> cards(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.uid != me.uid && !swipes.containsKey(me.uid + ">" + u.uid) && !blocked(me.uid, u.uid)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Users me has invited by phone. */
    synchronized List<User> invitedBy(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.invitedBy == me.uid) list.add(u);
        }
        return list;
    }

    synchronized List<User> matchesOf(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.uid != me.uid && matched(me.uid, u.uid)) list.add(u);
        }
        return list;
    }

    /** Takes back the last swipe of me; returns the user swiped, or null. */
    synchronized User undo(User me) {
        String last = null;
        for (String k : swipes.keySet()) {
            if (k.startsWith(me.uid + ">")) last = k;
        }
        if (last == null) return null;
        swipes.remove(last);
        User other = users.get(Integer.parseInt(last.substring(last.indexOf('>') + 1)));
        unmatch(me.uid, other.uid);
        return other;
    }
}
