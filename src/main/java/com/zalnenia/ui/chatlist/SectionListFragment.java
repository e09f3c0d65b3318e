/*
 * Each nested section supplies load, describe, open and emptyText, and this base class turns them
 * into a ListView of two-line rows with an empty label. A Monitor reruns load while the fragment
 * is resumed and replaces the adapter's contents with the result. A tap passes the tapped item to
 * open. onCreateView must run before onResume because the monitor fills the adapter that
 * onCreateView creates.
 */
package com.zalnenia.ui.chatlist;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Channel;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.PendingInvite;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupInvite;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Monitor;
import com.zalnenia.pyk.PhoneContacts;
import com.zalnenia.pyk.PykContacts;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.activities.ChannelIntroActivity;
import com.zalnenia.ui.activities.GroupLobbyActivity;
import com.zalnenia.ui.activities.NewChannelActivity;
import com.zalnenia.ui.activities.ReceivedPendingGroupInviteActivity;
import com.zalnenia.ui.banner.FindFriendsAdapter;
import com.zalnenia.util.Navigator;
import com.zalnenia.util.ThreadPool;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A main-screen section that is a plain list over one of the models' lists: a row per item (its
 * name and a line under it), a label while there are none, and a tap that opens the item as the
 * rest of the app opens it. The sections are the nested classes.
 */
public abstract class SectionListFragment<T> extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * The model every section reads, fetched once when the fragment is created.
     */
    final BbmdsModel model = Alaska.getBbmdsModel();
    ArrayAdapter<T> adapter;
    /**
     * The inflated section layout; subclasses reach their extra views through it after calling
     * super.onCreateView.
     */
    View root;

    private final Monitor itemsMonitor = new Monitor() {
        @Override
        protected boolean check() {
            List<T> items = load();
            // Notify-on-change is turned off so that clear and addAll do not each refresh the
            // list; the single notifyDataSetChanged then redraws it once with the new items.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
            // Returning false, as SponsoredChannelMonitor does while it still waits, keeps the
            // monitor running until onPause disposes it.
            return false;
        }
    };

    /** The items, read from the models (a change of what is read shows again). */
    abstract List<T> load();

    /** The row's name and the line under it. */
    abstract String[] describe(T item);

    abstract void open(T item);

    /**
     * A string resource id for the label shown while load returns no items.
     */
    abstract int emptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_main_section, container, false);
        ListView list = (ListView) root.findViewById(R.id.section_list);
        TextView empty = (TextView) root.findViewById(R.id.section_empty);
        empty.setText(emptyText());
        list.setEmptyView(empty);
        // The adapter is built on the platform's two-line row. Its text1 id lets ArrayAdapter fill
        // the first line with the item's toString, which getView then replaces.
        adapter = new ArrayAdapter<T>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // describe must return at least two strings: index 0 goes to the first line and
                // index 1 to the second.
                String[] texts = describe(getItem(position));
                ((TextView) row.findViewById(android.R.id.text1)).setText(texts[0]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(texts[1]);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, since the list has no header rows.
        open(adapter.getItem(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Activating here and disposing in onPause means the models are read only while the
        // section is resumed.
        itemsMonitor.activate();
    }

    @Override
    public void onPause() {
        itemsMonitor.dispose();
        super.onPause();
    }

    /**
     * The invitations received: contacts', sponsors' (while ads are on, as the chats tab counts
     * them) and groups'. A group invite opens to be answered, the others the inviter's profile.
     * Under them, the phone's contacts to invite: found friends by PIN, the others by text or email.
     */
    public static class Invites extends SectionListFragment<Object> {
        /**
         * Adapter for the contacts grid, created in onCreateView and started and stopped along
         * with the fragment.
         */
        private FindFriendsAdapter friends;

        @Override
        List<Object> load() {
            // The result is a new list in this order: contact invites, then sponsor invites, then
            // group invites.
            List<Object> invites = new ArrayList<Object>(model.getInvites().get());
            // Sponsor invites are added only when the adsEnabled global holds a true value; a
            // missing value counts as false.
            if (model.getGlobal("adsEnabled").json.optBoolean("value", false)) {
                invites.addAll(model.getAdInvites().get());
            }
            invites.addAll(Alaska.getGroupManager().getInvites().get());
            return invites;
        }

        @Override
        String[] describe(Object item) {
            if (item instanceof GroupInvite) {
                return new String[] {((GroupInvite) item).groupName, getString(R.string.section_invite_group)};
            }
            PendingInvite invite = (PendingInvite) item;
            // A PendingInvite counts as a sponsor's when the ad invite list contains it; every
            // other one is labelled a contact's.
            return new String[] {ChatTextFormat.getDisplayName(model.getUser(invite.contactId)), getString(
                    model.getAdInvites().get().contains(invite) ? R.string.section_invite_sponsor : R.string.section_invite_contact)};
        }

        @Override
        void open(Object item) {
            if (item instanceof GroupInvite) {
                startActivity(new Intent(getActivity(), ReceivedPendingGroupInviteActivity.class).putExtra("invite_id", ((GroupInvite) item).id));
            } else {
                Navigator.openProfile(getActivity(), ((PendingInvite) item).contactId, false);
            }
        }

        @Override
        int emptyText() {
            return R.string.main_empty_invites;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The base class inflates root and sets up the invite list first, so the grid below
            // can be found in root.
            super.onCreateView(inflater, container, savedInstanceState);
            final PykContacts phoneBook = new PykContacts(new PhoneContacts(getActivity()), Alaska.getComponents());
            Listener<List<ChatsEntry<IcebergContact, FriendsPromptType>>> sections = new Listener<List<ChatsEntry<IcebergContact, FriendsPromptType>>>() {
                @Override
                protected List<ChatsEntry<IcebergContact, FriendsPromptType>> compute() {
                    // Each contact returned by loadInvitableContacts goes to FoundFriends if it
                    // has a PIN, and to the invite section otherwise.
                    ChatsEntry<IcebergContact, FriendsPromptType> found = new ChatsEntry<>(FriendsPromptType.FoundFriends);
                    ChatsEntry<IcebergContact, FriendsPromptType> invite = new ChatsEntry<>(FriendsPromptType.InivteToBBM);
                    phoneBook.loadInvitableContacts();
                    for (IcebergContact contact : phoneBook.getInvitableContacts()) {
                        (contact.hasPin() ? found : invite).items.add(contact);
                    }
                    List<ChatsEntry<IcebergContact, FriendsPromptType>> shown = new ArrayList<>();
                    // Sections are kept in the fixed order found, then invite, and an empty one is
                    // left out, so with no contacts the grid gets no sections.
                    for (ChatsEntry<IcebergContact, FriendsPromptType> section : Arrays.asList(found, invite)) {
                        if (!section.items.isEmpty()) {
                            shown.add(section);
                        }
                    }
                    return shown;
                }
            };
            // The adapter gets the sections Listener, the shared ThreadPool and an image loader of
            // its own built from default CacheParams.
            friends = new FindFriendsAdapter(getActivity(), sections, ThreadPool.getInstance(), ImageLoader.create(new CacheParams(), getActivity()));
            StickyGridHeadersGridView grid = (StickyGridHeadersGridView) root.findViewById(R.id.section_find_friends);
            grid.setVisibility(View.VISIBLE);
            grid.setAdapter(friends);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped grid item is handed to BlockedListRemover together with this
                    // activity.
                    BlockedListRemover.getInstance(getActivity()).remove((IcebergContact) friends.getItem(position), getActivity());
                }
            });
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            // super.onResume activates the invites monitor first; the grid adapter is started
            // after it and stopped before the base class pauses.
            friends.start();
        }

        @Override
        public void onPause() {
            friends.stop();
            super.onPause();
        }
    }

    /** The system messages; a tap shows the message and marks it read. */
    public static class SystemMessages extends SectionListFragment<SystemMessage> {
        @Override
        List<SystemMessage> load() {
            // The model's list is returned as it is; the monitor adds its elements into the
            // adapter.
            return model.getSystemMessages().get();
        }

        @Override
        String[] describe(SystemMessage message) {
            // Every row has the same title, and the second line is the message's text.
            return new String[] {getString(R.string.chats_system_message_title), com.zalnenia.util.SystemMessages.getText(message, false)};
        }

        @Override
        void open(SystemMessage message) {
            new AlertDialog.Builder(getActivity()).setMessage(com.zalnenia.util.SystemMessages.getText(message, false))
                    .setNegativeButton(R.string.ok, null).show();
            // Only an unread message sends the list change that sets read to true on the core's
            // systemMessage list.
            if (!message.isRead) {
                try {
                    model.dispatch(ConversationRequests.createListChange(Collections.singletonList(new JSONObject().put("id", message.id).put("read", true)), "systemMessage"));
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
            // The local store is marked and refreshed on every tap, whether the message was read
            // or not.
            Alaska.getSystemMessageStore().markRead(message.id);
            Alaska.getSystemMessageStore().refresh();
        }

        @Override
        int emptyText() {
            return R.string.main_empty_system_messages;
        }
    }

    /**
     * The channels the app knows (the user's own and subscribed ones say so); a tap opens the
     * channel, the button creates one. The channels introduction shows the first time.
     */
    public static class DiscoverChannels extends SectionListFragment<Channel> {
        @Override
        List<Channel> load() {
            List<Channel> channels = new ArrayList<>();
            for (Channel channel : model.getChannels().get()) {
                // Channels flagged deleted are left out, and the rest keep the model's order.
                if (!channel.deleted) {
                    channels.add(channel);
                }
            }
            return channels;
        }

        @Override
        String[] describe(Channel channel) {
            // Owned wins over subscribed: a channel that is both shows the owned label, and one
            // that is neither has an empty second line.
            return new String[] {channel.name, channel.owned ? getString(R.string.section_channel_owned)
                    : channel.subscribed ? getString(R.string.section_channel_subscribed) : ""};
        }

        @Override
        void open(Channel channel) {
            Navigator.openChannel(getActivity(), channel.uri);
        }

        @Override
        int emptyText() {
            return R.string.main_empty_discover_channels;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View create = root.findViewById(R.id.section_action);
            create.setVisibility(View.VISIBLE);
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), NewChannelActivity.class));
                }
            });
            // The intro opens on each view creation while the show_channels_intro_screen
            // preference is true or unset; nothing here sets it to false.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_channels_intro_screen", true)) {
                startActivity(new Intent(getActivity(), ChannelIntroActivity.class));
            }
            return root;
        }
    }

    /** The user's groups; a tap opens the group's lobby. */
    public static class Groups extends SectionListFragment<Group> {
        @Override
        List<Group> load() {
            return Alaska.getGroupManager().getGroups().get();
        }

        @Override
        String[] describe(Group group) {
            // The second line is the group's lastMessage as stored.
            return new String[] {group.name, group.lastMessage};
        }

        @Override
        void open(Group group) {
            startActivity(new Intent(getActivity(), GroupLobbyActivity.class).putExtra("groupUri", group.uri));
        }

        @Override
        int emptyText() {
            return R.string.main_empty_groups;
        }
    }
}
