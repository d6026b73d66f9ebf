/*
 * Reads JSON fixtures through the app's JacksonConverter into its models and checks three things:
 * which model class each list entry becomes, the defaults and failures of the custom field
 * deserializers, and the query string a QueryParameterMapping renders. Every read goes through
 * read, which turns single quotes into double quotes so fixtures fit inside Java strings, then
 * hands UTF-8 bytes and the target type to fromBody. classes maps a list to the runtime classes of
 * its items, so a whole list's kinds can be compared in one assertEquals. The tests share no
 * state; each read builds a fresh converter.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import main.java.com.vbox7.api.JacksonConverter;
import main.java.com.vbox7.api.QueryParameterMapping;
import main.java.com.vbox7.api.models.ArticleItem;
import main.java.com.vbox7.api.models.BannerItem;
import main.java.com.vbox7.api.models.BannerItemHolder;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.ItemHolder;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.LinkItem;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.api.models.QuizItem;
import main.java.com.vbox7.api.models.SliderListHolder;
import main.java.com.vbox7.api.models.Suggestions;
import main.java.com.vbox7.api.models.Title;
import main.java.com.vbox7.api.models.UnknownType;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.enums.UserSex;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;

/**
 * Data layer: the server's JSON read into the models through the app's own JacksonConverter and its
 * deserializers, and the query string that getBlock builds from a QueryParameterMapping.
 */
public class DataLayerConverterTest {

    /**
     * Every single quote becomes a double quote, so no fixture can hold an apostrophe inside a
     * value. The text is wrapped as an application/json TypedByteArray, and any
     * ConversionException from fromBody passes to the caller.
     */
    private static Object read(String json, Type type) throws ConversionException {
        json = json.replace('\'', '"');
        return new JacksonConverter().fromBody(new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)), type);
    }

    private static List<Class<?>> classes(List<?> items) {
        List<Class<?>> out = new ArrayList<>();
        // A null item keeps its place as a null entry, so positions match the input one to one and
        // the expected list can hold null for a wrapper whose data was null.
        for (Object o : items) out.add(o == null ? null : o.getClass());
        return out;
    }

    @Test
    public void wrappedListItemsBecomeTheModelNamedByTheirType() throws Exception {
        // There is one wrapper per type key. The test passes only if the top-level unknown_key and
        // the video's extra field are tolerated. The later casts rely on this order: 0 video, 3
        // playlist, 4 link, 7 block, 8 suggestions.
        ItemsList list = (ItemsList) read("{'title':'t','items_total_count':12,'unknown_key':1,'items':["
                + "{'type':'video','data':{'type':'video','mdkey':'v1','title':'Clip','extra':'ignored'}},"
                + "{'type':'article','data':{'mdkey':'a1'}},"
                + "{'type':'quiz','data':{'mdkey':'q1'}},"
                + "{'type':'playlist','data':{'id':501,'items_count':4}},"
                + "{'type':'link','data':{'api_controller':'r_user_items','api_params':{'username':'ivan','item_type':'1'}}},"
                + "{'type':'banner','data':{'url':'http://127.0.0.1/b'}},"
                + "{'type':'user','data':{'uploader':'maria'}},"
                + "{'type':'block','data':{'api_controller':'r_followed','new_items':3}},"
                + "{'type':'suggestions','data':{'suggestions':['Sunset Jam Session','Sunrise Yoga']}},"
                + "{'type':'title','data':{'title':'Heading'}},"
                + "{'type':'poll','data':{'mdkey':'p1'}},"
                + "{'type':'video','data':null}]}", ItemsList.class);

        // The wrapper is unwrapped to its data; an unlisted type is read as UnknownType, a wrapper whose data is null as null.
        assertEquals(Arrays.asList(VideoItem.class, ArticleItem.class, QuizItem.class, PlaylistItem.class, LinkItem.class,
                BannerItem.class, UserItem.class, BlockList.class, Suggestions.class, Title.class, UnknownType.class, null),
                classes(list.getItems()));
        List<?> items = list.getItems();
        assertEquals("Clip", ((VideoItem) items.get(0)).getTitle());
        // The playlist's id key is what getPlaylistId returns, here 501.
        assertEquals(501, ((PlaylistItem) items.get(3)).getPlaylistId());
        // The link's api_params object becomes a QueryParameterMapping whose toString prefixes a
        // question mark and keeps the JSON key order; the quoted '1' stays text.
        assertEquals("?username=ivan&item_type=1", ((LinkItem) items.get(4)).getParams().toString());
        assertEquals(3, ((BlockList) items.get(7)).getNewItems());
        assertEquals(Arrays.asList("Sunset Jam Session", "Sunrise Yoga"), ((Suggestions) items.get(8)).getSuggestionsList());
        // The total comes from the items_total_count key, not from counting the list.
        assertEquals(12, list.getItemsTotalCount());
    }

    @Test
    public void layoutAndFullItemListsReadTheirOwnKinds() throws Exception {
        // A layout list maps its own type keys (slider, banner, itemholder); the itemholder entry
        // has no data key at all.
        ListStructure layout = (ListStructure) read("{'title':'layout','items':["
                + "{'type':'slider','data':{'title':'Top','api_controller':'r_items_top40'}},"
                + "{'type':'banner','data':{'url':'http://127.0.0.1/b'}},"
                + "{'type':'itemholder'}]}", ListStructure.class);
        // In a layout "banner" is a BannerItemHolder (in a content list it is a BannerItem).
        assertEquals(Arrays.asList(SliderListHolder.class, BannerItemHolder.class, ItemHolder.class),
                classes(layout.getItems()));
        // A slider's api_controller is exposed through getData().getAction().
        assertEquals("r_items_top40", ((SliderListHolder) layout.getItems().get(0)).getData().getAction());
        assertEquals("http://127.0.0.1/b", ((BannerItemHolder) layout.getItems().get(1)).getData().getUrl());
        // An entry with no data key still yields an ItemHolder, only with null data, rather than a
        // failed read.
        assertNull(layout.getItems().get(2).getData());

        // FullItemList keeps each entry as a FullItemWrapper instead of unwrapping it; the data
        // inside is still chosen by type, so user gives User and the unlisted gallery gives
        // UnknownType.
        FullItemList full = (FullItemList) read("{'items':[{'type':'user','data':{'uploader':'ivan','own_profile':1}},"
                + "{'type':'gallery','data':{}}]}", FullItemList.class);
        User user = (User) full.getItems().get(0).getData();
        // The uploader key is what getUsername returns.
        assertEquals("ivan", user.getUsername());
        assertTrue(full.getItems().get(1).getData() instanceof UnknownType);
        assertTrue(full.getItems().get(0) instanceof FullItemWrapper);
    }

    @Test
    public void deserializersGiveTheirDefaultsForOddValues() throws Exception {
        // NumberToBooleanDeserializer: only 1 is true; other numbers, text and null are false.
        assertTrue(((VideoItem) read("{'iexclusive':1}", VideoItem.class)).isExclusive());
        // Each flag is spliced raw into the JSON, so the quoted one is a JSON string and null is
        // JSON null; the flag doubles as the assertion message to tell the cases apart.
        for (String flag : new String[] {"0", "'yes'", "null"}) {
            assertEquals(flag, false, ((VideoItem) read("{'iexclusive':" + flag + "}", VideoItem.class)).isExclusive());
        }
        // StringToIntegerDeserializer: numeric text; null gives 0.
        assertEquals(42, ((Message) read("{'message_code':'42'}", Message.class)).getCode());
        assertEquals(0, ((Message) read("{'message_code':null}", Message.class)).getCode());
        // NumberToDateDeserializer: unix seconds; empty text is the epoch, a negative value no date.
        assertEquals(new Date(1500000000000L), ((Message) read("{'ts':1500000000}", Message.class)).getTs());
        assertEquals(new Date(0), ((Message) read("{'ts':''}", Message.class)).getTs());
        assertNull(((Message) read("{'ts':-5}", Message.class)).getTs());
        // NumberToUserSexDeserializer: 1 and 2, any other number unknown.
        assertEquals(UserSex.MALE, ((User) read("{'sex':1}", User.class)).getSex());
        // Text '2' is accepted as well as the number.
        assertEquals(UserSex.FEMALE, ((User) read("{'sex':'2'}", User.class)).getSex());
        assertEquals(UserSex.UNKNOWN, ((User) read("{'sex':7}", User.class)).getSex());
    }

    @Test
    public void textThatIsNoNumberFailsTheWholeRead() {
        // Each pair holds a fixture and a model class name, and the name picks the target type in
        // the loop.
        String[][] cases = {{"{'message_code':'1.5'}", "Message"}, {"{'ts':'soon'}", "Message"}, {"{'sex':'m'}", "User"}};
        for (String[] c : cases) {
            try {
                read(c[0], c[1].equals("User") ? User.class : Message.class);
                // Reached only if read returned normally; the fixture becomes the failure message.
                fail(c[0] + " was read");
            } catch (ConversionException expected) {
                // the converter reports the deserializer's IOException
            }
        }
    }

    @Test
    public void blockParametersAreEncodedIntoTheRelativeUrlInTheirOrder() throws Exception {
        // The values cover a space with reserved characters, Cyrillic text, a number and a JSON
        // null.
        Object linkItem = ((ItemsList) read("{'items':[{'type':'link','data':{'api_controller':'r_user_items',"
                + "'api_params':{'username':'a b&c=d','title':'Топ 40','limit':20,'empty':null}}}]}", ItemsList.class)).getItems().get(0);
        LinkItem link = (LinkItem) linkItem;
        QueryParameterMapping params = link.getParams();
        // Entries put after the read come after the parsed ones, which is why action and page end
        // the expected string.
        params.put("action", link.getAction());
        params.put("page", "2");
        // Trace: the space becomes %20, not +; & and = become %26 and %3D; each Cyrillic letter
        // becomes two percent-encoded UTF-8 bytes; 20 prints as 20; null prints as an empty value.
        assertEquals("?username=a%20b%26c%3Dd&title=%D0%A2%D0%BE%D0%BF%2040&limit=20&empty=&action=r_user_items&page=2",
                params.toString());
    }
}
