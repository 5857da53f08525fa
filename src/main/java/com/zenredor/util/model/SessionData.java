/*
 * Keeps the app's session state in one serializable object: the translation and its freshness, the
 * auth token with a device-side expiry, the user's profile and community lists, per-category and
 * per-id caches, the event program by date, and flags for the screens. Several getters create
 * their collection on first access, so callers get a stored, empty collection instead of null and
 * may add to it directly. The last swiped community id is also written to SharedPreferences.
 * Setting a current community updates the profile, refreshes the app color and posts a ResetEvent
 * on the EventBus. clearCaches empties the per-category and per-id caches but leaves the token,
 * profile and community lists.
 */
package com.zenredor.util.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenredor.App;
import com.zenredor.eventbus.ResetEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.DaySchedule;
import com.zenredor.util.retrofit.models.EventProgramItem;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.LocationInfo;
import com.zenredor.util.retrofit.models.Message;
import com.zenredor.util.retrofit.models.Notification2;
import com.zenredor.util.retrofit.models.ScannedThing;
import com.zenredor.util.retrofit.models.ScheduleItem;
import com.zenredor.util.retrofit.models.TimeSlot;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.Word;
import com.zenredor.util.retrofit.models.WordEntry;
import com.zenredor.util.retrofit.postmodels.RecordEntry;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dk.taltaren.cache.TimedList;

public class SessionData implements Serializable {
    // LOG
    private static String TAG = SessionData.class.getSimpleName();

    private Translation translation = new Translation();
    /**
     * Stays 0 until setTranslation runs; no other method updates it.
     */
    private long translationTimestamp;

    public ArrayList<RecordEntry> getPosts() {
        return posts;
    }

    public ArrayList<ScheduleItem> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<ScheduleItem> schedule) {
        this.schedule = schedule;
    }

    public ArrayList<WordEntry> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<WordEntry> announcements) {
        this.announcements = announcements;
    }

    public ArrayList<Word> getMeetings() {
        return meetings;
    }

    public void setMeetings(ArrayList<Word> meetings) {
        this.meetings = meetings;
    }

    public void setInvitations(ArrayList<Card> invitations) {
        this.invitations = invitations;
    }

    public ArrayList<UserProfile> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<UserProfile> groups) {
        this.groups = groups;
    }

    public CommunityList getCommunities() {
        return communities;
    }

    public Translation getTranslation() {
        return translation;
    }

    /**
     * Replacing the texts restarts the freshness clock that isTranslationFresh checks against
     * App's translationTtlMs.
     */
    public void setTranslation(Translation translation) {
        this.translation = translation;
        this.translationTimestamp = System.currentTimeMillis();
    }

    /**
     * True when the texts are missing or older than the app's translation time to live.
     */
    public boolean shouldSync() {
        return !isTranslationFresh();
    }

    public boolean isTranslationFresh() {
        // The TTL is read from the App instance on every call, so a changed TTL applies at once.
        return dk.taltaren.utils.CacheUtils.isValid(App.getInstance().translationTtlMs, translationTimestamp);
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    // USER FIELDS
    private Account profile;
    private String userEmail;
    private String displayName;
    private ItemList pinnedItems;
    private CommunityList mySection;
    private CommunityList recommendedSection;

    // CONTAINER FIELDS
    private Group lastSwipedCommunity;
    private Group currentCommunity;

    // TOKEN FIELDS
    private String token;
    private long tokenLifetime;
    private long tokenIssuedAt;
    private String sessionId;

    // The lifetime is in seconds, counted from when it was set
    public String getToken() {
        // The lifetime is multiplied by 1000 to compare with milliseconds. With a lifetime of 3600
        // set at time t, the token is returned until t + 3,600,000 ms, and after that a fixed
        // marker string is returned instead of null. Before setTokenLifetime runs, both values are
        // 0, so the marker is returned.
        return System.currentTimeMillis() > tokenIssuedAt + getTokenLifetime() * 1000 ? "TOKEN EXPIRED ON DEVICE" : this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenLifetime() {
        return tokenLifetime;
    }

    public void setTokenLifetime(long tokenLifetime) {
        // The issue time is taken here, not in setToken, so setTokenLifetime must be called
        // whenever a new token arrives; otherwise the old clock keeps running.
        this.tokenIssuedAt = System.currentTimeMillis();
        this.tokenLifetime = tokenLifetime;
    }

    public String getSessionId() {
        return sessionId;
    }

    private boolean initialized = false;
    private TimedList<String> recentSearches = new TimedList<>();

    // SETTINGS
    private DaySchedule settings = new DaySchedule();
    private TimeSlot preferences = new TimeSlot();
    private LocationInfo filters = new LocationInfo();

    private boolean firstRun;

    public ItemList getPinnedItems() {
        // Created on first access and stored, so callers always get the same list.
        if (pinnedItems == null) pinnedItems = new ItemList();
        return pinnedItems;
    }

    public CommunityList getRecommendedSection() {

        // The header text is read from App.appData's translation once, when the list is created;
        // later translation changes do not rename it.
        if (recommendedSection == null)
            recommendedSection = new CommunityList(App.appData.getTranslation().communitiesCommunitiesRecommendedSectionHeader);

        return recommendedSection;
    }

    public CommunityList getMySection() {

        // Same lazy creation as the recommended section, using the my-communities header.
        if (mySection == null)
            mySection = new CommunityList(App.appData.getTranslation().communitiesCommunitiesMyCommunitiesSectionHeader);

        return mySection;
    }

    public void setLastSwipedCommunity(Group lastSwipedCommunity) {
        // The id is kept in SharedPreferences so getLastSwipedCommunityId can return it without
        // the in-memory Group.
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (lastSwipedCommunity == null){
            this.lastSwipedCommunity = null;
            // -1 marks no community, the same default that getLastSwipedCommunityId returns.
            editor.putInt("lastSwipedCommunityId", -1);
            // commit writes synchronously on the calling thread before returning.
            editor.commit();
        } else {
            this.lastSwipedCommunity = lastSwipedCommunity;
            editor.putInt("lastSwipedCommunityId", lastSwipedCommunity.getGroupId());
            editor.commit();
        }
    }

    /**
     * Returns the in-memory object only; it is not reloaded from the stored id.
     */
    public Group getLastSwipedCommunity() {
        return lastSwipedCommunity;
    }

    public int getLastSwipedCommunityId() {
        SharedPreferences settings = App.getInstance().getApplicationContext().getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE);
        // Returns -1 when nothing was stored or the community was cleared.
        return settings.getInt("lastSwipedCommunityId", -1);
    }

    public String getDisplayName() {
        return displayName;
    }

    private long lastRefreshTime;
    private long lastUpdateTime;

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public DaySchedule getSettings() {
        return settings;
    }

    public void setSettings(DaySchedule settings) {
        this.settings = settings;
    }

    public TimeSlot getPreferences() {
        return preferences;
    }

    public void setPreferences(TimeSlot preferences) {
        this.preferences = preferences;
    }

    public LocationInfo getFilters() {
        return filters;
    }

    public void setFilters(LocationInfo filters) {
        this.filters = filters;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public void setGroupsCache(ArrayList<UserProfile> groupsCache) {
        this.groupsCache = groupsCache;
    }

    /**
     * Mutual connections of the user in the community last shown; never null.
     */
    public ArrayList<UserProfile> getGroupsCache() {
        // Created on first access and stored, so items added to the result are kept.
        if (groupsCache == null) groupsCache = new ArrayList<>();
        return groupsCache;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Group getCurrentCommunity() {
        return currentCommunity;
    }

    /**
     * The current community as the profile screens carry it (BUNDLE_COMMUNITY): its position is
     * the community id. Null without a current community.
     */
    public RankedItem getCommunity() {
        if (currentCommunity == null) return null;
        RankedItem community = new RankedItem();
        // The position field is set directly within the package; a group id of 42 gives a
        // RankedItem with position 42, score 0 and limit 10.
        community.position = currentCommunity.getGroupId();
        return community;
    }

    public void setCurrentCommunity(Group currentCommunity) {
        // The field is assigned first, before the profile update, the color refresh and the event
        // post; a null clears it without updating the profile, refreshing the color or posting
        // anything.
        this.currentCommunity = currentCommunity;
        Account profile = getProfile();
        if (profile != null && currentCommunity != null) profile.setCurrentContainerId(currentCommunity.getGroupId());
        if (currentCommunity != null) {
            AppConfig.getInstance().refreshColor();
            EventBus.getDefault().post(new ResetEvent());
        }
    }

    public Account getProfile() {
        return profile;
    }

    public void setProfile(Account profile) {
        this.profile = profile;
    }

    public ArrayList<Group> getFollowedCommunities() {
        return followedCommunities;
    }

    private CommunityList communities = new CommunityList();
    private ArrayList<Group> followedCommunities = new ArrayList<>();
    private ArrayList<UserProfile> groups = new ArrayList<>();
    private ArrayList<Card> invitations = new ArrayList<>();
    private ArrayList<WordEntry> announcements = new ArrayList<>();
    private ArrayList<Word> meetings = new ArrayList<>();
    private ArrayList<ScheduleItem> schedule = new ArrayList<>();
    private ArrayList<RecordEntry> posts = new ArrayList<>();
    private ArrayList<Conversation> attachments = new ArrayList<>();

    /**
     * Transient, so it is null after deserialization; each method that uses it checks for null and
     * recreates the map.
     */
    private transient Map<Long, List<Message>> commentsByEvent = new HashMap<>();

    public ArrayList<Conversation> getAttachments() {
        return attachments;
    }

    public List<Message> getComments(long id) {
        if (commentsByEvent == null) commentsByEvent = new HashMap<>();
        // A missing or null entry is replaced by a stored empty list, so comments added to the
        // returned list stay in the map.
        if (commentsByEvent.get(id) == null) commentsByEvent.put(id, new ArrayList<Message>());
        return commentsByEvent.get(id);
    }

    public void setComments(long eventId, List<Message> comments) {
        if (commentsByEvent == null) commentsByEvent = new HashMap<>();
        commentsByEvent.put(eventId, comments);
    }

    /**
     * Per-category caches created on demand by the getters below and emptied by clearCaches.
     */
    private Map<String, List<UserProfile>> groupsByCategory = new HashMap<>();
    private Map<String, List<EventCard>> cardsByCategory = new HashMap<>();
    private Map<Integer, UserProfile> groupsById = new HashMap<>();
    private ArrayList<UserProfile> groupsCache;
    private ArrayList<Notification2> badges = new ArrayList<>();
    private Set<String> followedTags = new LinkedHashSet<>();

    public List<UserProfile> getGroupsByCategory(String category) {
        // Same create-on-miss rule as getComments: an unknown category gets a stored empty list.
        if (groupsByCategory.get(category) == null)
            groupsByCategory.put(category, new ArrayList<UserProfile>());
        return groupsByCategory.get(category);
    }

    public List<EventCard> getCardsByCategory(String category) {
        if (cardsByCategory.get(category) == null)
            cardsByCategory.put(category, new ArrayList<EventCard>());
        return cardsByCategory.get(category);
    }

    public UserProfile findGroupById(Integer id) {

        // The id map is checked first. On a miss, each category list is scanned in map order, and
        // the first match is returned without being added to groupsById.
        if (!groupsById.containsKey(id)) {
            for (String category : groupsByCategory.keySet()) {
                List<UserProfile> groups = groupsByCategory.get(category);
                for (UserProfile group : groups) {
                    // Compares with equals rather than ==, so boxed ids above 127 still match; a
                    // null id matches a group whose user id is null.
                    if (id == null ? group.getUserId() == null : id.equals(group.getUserId())) {
                        return group;
                    }
                }
            }
            return null;
        } else {
            return groupsById.get(id);
        }
    }

    public void putGroupById(UserProfile group) {
        // Keyed by the group's user id; putting another group with the same id replaces the
        // earlier one.
        groupsById.put(group.getUserId(), group);
    }

    public void clearCaches() {
        // Each field is null-checked, and commentsByEvent can be null after deserialization.
        // Token, profile, communities, tags and the program are left as they are.
        if (attachments != null) attachments.clear();
        if (commentsByEvent != null) commentsByEvent.clear();
        if (groupsByCategory != null) groupsByCategory.clear();
        if (cardsByCategory != null) cardsByCategory.clear();
        if (groupsById != null) groupsById.clear();
        if (badges != null) badges.clear();
        if (groups != null) groups.clear();
        if (labels != null) labels.clear();
    }

    public ArrayList<Notification2> getBadges() {
        return badges;
    }

    public void setBadges(ArrayList<Notification2> badges) {
        this.badges = badges;
    }

    public void addFollowedTag(String tag) {

        // The set keeps insertion order and ignores a tag already present.
        followedTags.add(tag);
    }

    public void removeFollowedTag(String tag) {

        followedTags.remove(tag);
    }

    public Set<String> getFollowedTags() {
        return followedTags;
    }

    private Set<ScannedThing> tags = new LinkedHashSet<>();

    public void addTag(ScannedThing tag) {
        tags.add(tag);
    }

    public ScannedThing findTagByName(String name) {

        ScannedThing result = null;
        Iterator<ScannedThing> iterator = tags.iterator();
        while (iterator.hasNext()) {
            ScannedThing next = iterator.next();
            // Matches on the scan id and returns the first hit in insertion order; name must not
            // be null, or the equals call throws NullPointerException.
            if (name.equals(next.getScanId())) {
                result = next;
                break;
            }
        }
        return result;
    }

    public Set<ScannedThing> getTags() {
        return tags;
    }

    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean syncing = false;

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    private long lastEventTime = 0;

    public long getLastEventTime() {
        return lastEventTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    /**
     * Insertion-ordered, so getProgramDates lists dates in the order they were first put, not
     * sorted; putting an existing date again replaces its items but keeps its place.
     */
    private LinkedHashMap<Date, List<EventProgramItem>> programByDate = new LinkedHashMap<>();

    public List<Date> getProgramDates() {
        // Returns a copy of the keys, so changing the returned list leaves the map unchanged.
        return new ArrayList<>(programByDate.keySet());
    }

    public List<EventProgramItem> getProgramForDate(Date key) {
        // Null for a date that was never put.
        return programByDate.get(key);
    }

    public void clearProgram() {
        // After this, isProgramEmpty returns true until the next putProgramForDate.
        this.programByDate.clear();
    }

    public void putProgramForDate(Date key, List<EventProgramItem> values) {
        this.programByDate.put(key, values);
    }

    public boolean isProgramEmpty() {
        return this.programByDate.isEmpty();
    }

    private Map<Integer, String> labels = new HashMap<>();

    public String getLabel(Integer key) {
        return labels.get(key);
    }

    public void putLabel(String value, int key) {
        // The value comes before the key in the parameters, the reverse of the map's order.
        this.labels.put(key, value);
    }

    // SESSION STATE OF THE SCREENS
    private CommunitySelection containerSelection = new CommunitySelection();
    private ArrayList<UserProfile> members = new ArrayList<>();
    private boolean consentChecked;
    private boolean tutorialSeen;
    private String facebookToken;

    /**
     * Ids of the communities selected for swiping.
     */
    public CommunitySelection getContainerSelection() {
        // Recreated if null, so callers always get a selection object.
        if (containerSelection == null) containerSelection = new CommunitySelection();
        return containerSelection;
    }

    public ArrayList<UserProfile> getMembers() {
        return members;
    }

    public boolean hasJoinedCommunities() {
        // Based on the communities list only, not on followedCommunities.
        return !communities.isEmpty();
    }

    /**
     * Starts swiping afresh after a community switch: the card stack is emptied and the current
     * community becomes the selected one.
     */
    public void resetSwipeState() {
        groups.clear();
        // This also writes the id to SharedPreferences; with no current community, the previous
        // last swiped community stays as it was.
        if (currentCommunity != null) setLastSwipedCommunity(currentCommunity);
    }

    public boolean isConsentChecked() {
        return consentChecked;
    }

    public void setConsentChecked(boolean consentChecked) {
        this.consentChecked = consentChecked;
    }

    public boolean isTutorialSeen() {
        return tutorialSeen;
    }

    public void setTutorialSeen(boolean tutorialSeen) {
        this.tutorialSeen = tutorialSeen;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * The event program belongs to an event: with no current community there is none to show.
     */
    public boolean isEventProgramHidden() {
        return currentCommunity == null;
    }

    /**
     * Switching events only makes sense with more than one joined community.
     */
    public boolean isEventSwitchHidden() {
        // An empty list hides it too.
        return communities.size() <= 1;
    }
}
