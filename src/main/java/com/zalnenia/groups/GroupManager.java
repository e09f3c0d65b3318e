package com.zalnenia.groups;

import com.zalnenia.observable.ObservableList;
import com.zalnenia.observable.Result;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The groups model: the app's store of what the groups service has sent (groups, their users,
 * conversations, messages, pictures, comments, calendar, lists and invitations). Each getter of a
 * list returns a value that stays pending until the service has answered for it; it asks the
 * service the first time. A getter of one element never returns null: while its list is pending
 * the element is a placeholder whose {@code exists} is MAYBE, and NO once the list has arrived
 * without it.
 */
public abstract class GroupManager {

    /** One list of the service: its elements by id, and a view of each scope read so far. */
    final class Table<T extends GroupEntity> {
        final String name;
        final Class<T> type;
        /** The field naming an element's scope (its group, conversation, picture or list). */
        final String scopeField;
        final Map<String, T> elements = new LinkedHashMap<>();
        final Map<String, ObservableList<T>> views = new HashMap<>();
        final Set<String> loaded = new HashSet<>();

        Table(String name, Class<T> type, String scopeField) {
            this.name = name;
            this.type = type;
            this.scopeField = scopeField;
            tables.put(name, this);
        }

        ObservableList<T> view(String scope) {
            ObservableList<T> view = views.get(scope);
            if (view == null) {
                view = new ObservableList<>();
                view.setPending(true);
                views.put(scope, view);
                send(GroupJsonBuilder.requestList(name, scope));
            }
            return view;
        }

        T find(String scope, String id) {
            ObservableList<T> view = view(scope);
            for (T element : view.get()) {
                if (element.getId().equals(id)) {
                    return element;
                }
            }
            T placeholder = create();
            placeholder.exists = view.isPending() ? TriState.MAYBE : TriState.NO;
            return placeholder;
        }

        T create() {
            try {
                return type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        String scopeOf(T element) {
            try {
                return scopeField == null ? "" : (String) type.getField(scopeField).get(element);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Reads the element; it replaces the stored one of the same id, which stays untouched. */
        @SuppressWarnings("unchecked")
        T parse(JSONObject object, boolean merge) {
            T probe = create();
            probe.fromJson(object);
            T element = elements.get(probe.getId());
            if (element == null || !merge) {
                element = probe;
            } else {
                element = (T) element.copy();
                element.fromJson(object);
            }
            element.exists = TriState.YES;
            return element;
        }

        void apply(String change, String scope, JSONArray array) {
            if (change.equals("listElements")) {
                for (T element : new ArrayList<>(elements.values())) {
                    if (scope.isEmpty() || scope.equals(scopeOf(element))) {
                        elements.remove(element.getId());
                    }
                }
                loaded.add(scope);
            }
            for (int i = 0; i < array.length(); i++) {
                T element = parse(array.optJSONObject(i), change.equals("listChange"));
                if (change.equals("listRemove")) {
                    elements.remove(element.getId());
                } else {
                    elements.put(element.getId(), element);
                }
            }
            for (Map.Entry<String, ObservableList<T>> view : views.entrySet()) {
                if (loaded.contains(view.getKey()) || loaded.contains("")) {
                    List<T> list = new ArrayList<>();
                    for (T element : elements.values()) {
                        if (view.getKey().isEmpty() || view.getKey().equals(scopeOf(element))) {
                            list.add(element);
                        }
                    }
                    view.getValue().set(list);
                }
            }
        }
    }

    final Map<String, Table<?>> tables = new HashMap<>();
    private final Table<Group> groups = new Table<>("group", Group.class, null);
    private final Table<GroupContact> contacts = new Table<>("groupContact", GroupContact.class, null);
    private final Table<GroupChat> chats = new Table<>("groupConversation", GroupChat.class, null);
    private final Table<GroupInvite> invites = new Table<>("groupInvite", GroupInvite.class, null);
    private final Table<GroupMember> messages = new Table<>("groupMessage", GroupMember.class, "conversationUri");
    private final Table<GroupPicture> pictures = new Table<>("groupPicture", GroupPicture.class, "groupUri");
    private final Table<GroupPictureEntry> comments = new Table<>("groupPictureComment", GroupPictureEntry.class, "pictureUri");
    private final Table<GroupEvent> events = new Table<>("groupCalendarAppointment", GroupEvent.class, "groupUri");
    private final Table<EventNotes> notes = new Table<>("groupCalendarNote", EventNotes.class, "groupUri");
    private final Table<GroupList> lists = new Table<>("groupList", GroupList.class, "groupUri");
    private final Table<GroupListItem> listItems = new Table<>("groupListItem", GroupListItem.class, "listUri");
    // The comments of a group list
    private final Table<GroupListComment> listComments = new Table<>("groupListComment", GroupListComment.class, "listUri");
    private final ObservableImage<Map<String, String>> drafts = new ObservableImage<Map<String, String>>(new HashMap<String, String>());

    /** Sends a request to the groups service. */
    public abstract void send(GroupJsonBuilder request);

    /** Applies a list message of the service: "listElements", "listAdd", "listChange" or "listRemove". */
    protected final void applyList(String type, JSONObject data) {
        Table<?> table = tables.get(data.optString("list"));
        JSONArray elements = data.optJSONArray("elements");
        if (table != null) {
            table.apply(type, data.optString("scope"), elements == null ? new JSONArray() : elements);
        }
    }

    public Result<Group> getGroups() {
        return groups.view("");
    }

    /** The group of that uri, or of the group conversation of that uri. */
    public Group getGroup(String uri) {
        for (GroupChat chat : chats.view("").get()) {
            if (chat.uri.equals(uri)) {
                return groups.find("", chat.groupUri);
            }
        }
        return groups.find("", uri);
    }

    /** The invitations to groups that the user has received. */
    public Result<GroupInvite> getInvites() {
        return invites.view("");
    }

    /** A group is active while it has a conversation. */
    public boolean isActive(String groupUri) {
        for (GroupChat chat : chats.view("").get()) {
            if (chat.groupUri.equals(groupUri)) {
                return true;
            }
        }
        return false;
    }

    /** YES while the group (of that uri or conversation) is protected by a passphrase. */
    public TriState getProtectedState(String uri) {
        Group group = getGroup(uri);
        return group.exists != TriState.YES ? group.exists : group.isProtected ? TriState.YES : TriState.NO;
    }

    public Result<GroupContact> getContacts() {
        return contacts.view("");
    }

    public GroupContact getContact(String userUri) {
        return contacts.find("", userUri);
    }

    public Result<GroupChat> getChats() {
        return chats.view("");
    }

    public GroupChat getChat(String conversationUri) {
        return chats.find("", conversationUri);
    }

    public Result<GroupMember> getConversationMessages(String conversationUri) {
        return messages.view(conversationUri);
    }

    public GroupMember getGroupMember(String messageId, String conversationUri) {
        return messages.find(conversationUri, messageId);
    }

    /** The unsent text of a conversation, "" when there is none. */
    public String getDraft(String conversationUri) {
        String draft = drafts.get().get(conversationUri);
        return draft == null ? "" : draft;
    }

    public void saveDraft(String conversationUri, String text) {
        Map<String, String> map = new HashMap<>(drafts.get());
        map.put(conversationUri, text);
        drafts.set(map);
    }

    public Result<GroupEvent> getEvents(String groupUri) {
        return events.view(groupUri);
    }

    public GroupEvent getGroupEvent(String eventUri, String groupUri) {
        return events.find(groupUri, eventUri);
    }

    public TriState getEventState(String eventUri, String groupUri) {
        return getGroupEvent(eventUri, groupUri).exists;
    }

    public EventNotes getEventNotes(String notesId, String groupUri) {
        return notes.find(groupUri, notesId);
    }

    public ObservableList<GroupList> getLists(String groupUri) {
        return lists.view(groupUri);
    }

    public TriState getListState(String listUri, String groupUri) {
        return lists.find(groupUri, listUri).exists;
    }

    /** Asks the service again for the items of a list. */
    public void requestListItems(String listUri) {
        if (listItems.views.containsKey(listUri)) {
            send(GroupJsonBuilder.requestList(listItems.name, listUri));
        } else {
            listItems.view(listUri);
        }
    }

    /** The most recently added or changed item of a list. */
    public GroupListItem getLatestListItem(String groupUri, String listUri) {
        ObservableList<GroupListItem> items = listItems.view(listUri);
        GroupListItem latest = null;
        for (GroupListItem item : items.get()) {
            if (latest == null || item.timestamp > latest.timestamp) {
                latest = item;
            }
        }
        if (latest == null) {
            latest = new GroupListItem();
            latest.exists = items.isPending() ? TriState.MAYBE : TriState.NO;
        }
        return latest;
    }

    public Result<GroupPicture> getGroupPictures(String groupUri) {
        return pictures.view(groupUri);
    }

    public GroupPicture getGroupPicture(String pictureUri, String groupUri) {
        return pictures.find(groupUri, pictureUri);
    }

    public TriState getPictureState(String pictureUri, String groupUri) {
        return getGroupPicture(pictureUri, groupUri).exists;
    }

    public Result<GroupPictureEntry> getPictureComments(String pictureUri) {
        return comments.view(pictureUri);
    }

    public Result<GroupListItem> getListItems(String listUri) {
        return listItems.view(listUri);
    }

    public Result<GroupListComment> getListComments(String listUri) {
        return listComments.view(listUri);
    }
}
