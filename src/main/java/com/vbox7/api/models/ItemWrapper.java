/*
 * Wraps one content object from the API. Jackson reads the wrapper's "type" string and uses it,
 * through the subtype table on the data field, to choose the concrete Item class for "data". It
 * then passes the built wrapper through ItemWrapperConverter. Because the type id is marked
 * visible, the same "type" value also reaches the inherited item type field. A name missing from
 * the table falls back to UnknownType instead of failing. Parceling carries no fields.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import main.java.com.vbox7.api.deserializer.ItemWrapperConverter;
import main.java.com.vbox7.api.models.Adwise.AdwiseAd;
import main.java.com.vbox7.api.models.Adwise.AdwiseBanner;

/**
 * This is a wrapper that holds one actual object (video, playlist etc)
 */
@JsonDeserialize(converter = ItemWrapperConverter.class)
public class ItemWrapper extends Item implements Parcelable {

    /**
     * This is the actual object inside that this wrapper has
     */
    @JsonProperty("data")
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "type", visible = true, defaultImpl = UnknownType.class)
    @JsonSubTypes(value = {
            @JsonSubTypes.Type(value = VideoItem.class, name = "video"),
            @JsonSubTypes.Type(value = ArticleItem.class, name = "article"),
            @JsonSubTypes.Type(value = QuizItem.class, name = "quiz"),
            @JsonSubTypes.Type(value = PlaylistItem.class, name = "playlist"),
            @JsonSubTypes.Type(value = LinkItem.class, name = "link"),
            @JsonSubTypes.Type(value = BannerItem.class, name = "banner"),
            @JsonSubTypes.Type(value = UserItem.class, name = "user"),
            @JsonSubTypes.Type(value = BlockList.class, name = "block"),
            @JsonSubTypes.Type(value = Comment.class, name = "comment"),
            @JsonSubTypes.Type(value = CategoryItem.class, name = "category"),
            @JsonSubTypes.Type(value = OptionItem.class, name = "option"),
            @JsonSubTypes.Type(value = ChatMessageThread.class, name = "message_thread"),
            @JsonSubTypes.Type(value = ChatMessage.class, name = "message"),
            @JsonSubTypes.Type(value = Notice.class, name = "notification"),
            @JsonSubTypes.Type(value = SocialNetworkItem.class, name = "user_scn_object"),
            @JsonSubTypes.Type(value = Suggestions.class, name = "suggestions"),
            @JsonSubTypes.Type(value = Title.class, name = "title"),
            @JsonSubTypes.Type(value = AdwiseAd.class, name="adwise_ad"),
            @JsonSubTypes.Type(value = AdwiseBanner.class, name="adwise_banner"),
    })

    private Item data;

    /**
     * Returns the object chosen by the sibling "type" property: for example, a VideoItem when
     * "type" is "video", and an UnknownType for any unlisted name.
     */
    public Item getData() {
        return data;
    }

    /**
     * Leaves the inherited item type untouched, so only deserialization sets the type and the data
     * together.
     */
    public void setData(Item data) {
        this.data = data;
    }

    public ItemWrapper() {
    }

    /**
     * Reads nothing from the parcel, in step with writeToParcel, which writes nothing, so a
     * wrapper rebuilt this way has null data and a null type.
     */
    protected ItemWrapper(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemWrapper> CREATOR = new Creator<ItemWrapper>() {
        @Override
        public ItemWrapper createFromParcel(Parcel in) {
            return new ItemWrapper(in);
        }

        @Override
        public ItemWrapper[] newArray(int size) {
            return new ItemWrapper[size];
        }
    };
}
