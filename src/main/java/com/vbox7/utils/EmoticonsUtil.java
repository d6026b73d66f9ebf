/*
 * Maps typed text codes such as ":)" or "(beer)" to drawable resource ids, and supplies an input
 * filter that rejects any typed or pasted text holding UTF-16 surrogate characters. The map is
 * filled once in the static initializer and is read or changed directly through the public field.
 * The filter works on its own and does not use the map. Several codes share one drawable, and keys
 * are case-sensitive.
 */
package main.java.com.vbox7.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.vbox7.R;

import java.util.HashMap;
import java.util.Map;

public class EmoticonsUtil {

    /**
     * Public, mutable, static lookup from code text to an R.drawable id. It is a HashMap, so
     * iteration order is unspecified and is not the insertion order below. Each put with a key
     * already present replaces the earlier value.
     */
    public static Map<String, Integer> emoticons = new HashMap<>();

    static {
        emoticons.put(";|", R.drawable.emoticons01);
        // This entry does not last: ";)" is put again further down, and that later put replaces
        // this mapping.
        emoticons.put(";)", R.drawable.emoticons01);
        emoticons.put("(cry)", R.drawable.emoticons01);
        emoticons.put(":S", R.drawable.emoticons02);
        emoticons.put(":P", R.drawable.emoticons03);
        emoticons.put(":o", R.drawable.emoticons04);
        // Keys match exactly, so both the lower- and upper-case forms are listed to send ":o" and
        // ":O" to the same drawable.
        emoticons.put(":O", R.drawable.emoticons04);
        emoticons.put("|(", R.drawable.emoticons05);
        emoticons.put(":*", R.drawable.emoticons06);
        emoticons.put("(kiss)", R.drawable.emoticons06);
        emoticons.put("(party)", R.drawable.emoticons07);
        emoticons.put("8)", R.drawable.emoticons08);
        emoticons.put("8-)", R.drawable.emoticons08);
        emoticons.put("8-|", R.drawable.emoticons09);
        emoticons.put(":@", R.drawable.emoticons10);
        emoticons.put("(angry)", R.drawable.emoticons10);
        emoticons.put("]:)", R.drawable.emoticons11);
        emoticons.put("]:D", R.drawable.emoticons11);
        emoticons.put(":$", R.drawable.emoticons12);
        emoticons.put("(blush)", R.drawable.emoticons12);
        emoticons.put(":3", R.drawable.emoticons13);
        emoticons.put(":X", R.drawable.emoticons14);
        emoticons.put(":|", R.drawable.emoticons15);
        emoticons.put(":/", R.drawable.emoticons16);
        // Second put of ";)". It replaces the emoticons01 mapping made above, so after the static
        // block ";)" resolves to emoticons17.
        emoticons.put(";)", R.drawable.emoticons17);
        emoticons.put(":D", R.drawable.emoticons18);
        emoticons.put(":-D", R.drawable.emoticons18);
        emoticons.put(":(", R.drawable.emoticons19);
        emoticons.put(":-(", R.drawable.emoticons19);
        emoticons.put(":)", R.drawable.emoticons20);
        emoticons.put(":-)", R.drawable.emoticons20);

        emoticons.put("(wow)", R.drawable.emoticons21);
        emoticons.put("(mm)", R.drawable.emoticons22);
        emoticons.put("(smirk)", R.drawable.emoticons23);
        emoticons.put("(angel)", R.drawable.emoticons24);
        emoticons.put("(devil)", R.drawable.emoticons25);
        emoticons.put("(chuckle)", R.drawable.emoticons26);
        emoticons.put("(wasntme)", R.drawable.emoticons27);
        emoticons.put("(think)", R.drawable.emoticons28);
        emoticons.put("(horny)", R.drawable.emoticons29);
        emoticons.put("(inlove)", R.drawable.emoticons30);
        emoticons.put("(il)", R.drawable.emoticons30);
        emoticons.put("(bow)", R.drawable.emoticons31);
        emoticons.put("(nosebleed)", R.drawable.emoticons32);
        emoticons.put("(hi)", R.drawable.emoticons33);
        emoticons.put("(pilot)", R.drawable.emoticons34);
        emoticons.put("(vampire)", R.drawable.emoticons35);
        emoticons.put("(pirate)", R.drawable.emoticons36);
        emoticons.put("(hug)", R.drawable.emoticons38);
        emoticons.put("(envy)", R.drawable.emoticons39);
        emoticons.put("(drunk)", R.drawable.emoticons40);
        emoticons.put("(fubar)", R.drawable.emoticons41);
        emoticons.put("(swear)", R.drawable.emoticons42);
        emoticons.put("(ninja)", R.drawable.emoticons43);
        emoticons.put("(bandit)", R.drawable.emoticons43);
        emoticons.put("(sweat)", R.drawable.emoticons44);
        emoticons.put("(headbang)", R.drawable.emoticons45);
        emoticons.put("(wait)", R.drawable.emoticons46);
        emoticons.put("(emo)", R.drawable.emoticons47);
        emoticons.put("(frozen)", R.drawable.emoticons48);
        emoticons.put("(yawn)", R.drawable.emoticons49);
        emoticons.put("(shock)", R.drawable.emoticons50);
        emoticons.put("(hazy)", R.drawable.emoticons51);
        emoticons.put("(dizzy)", R.drawable.emoticons51);
        emoticons.put("(what)", R.drawable.emoticons52);
        emoticons.put("(star)", R.drawable.emoticons53);
        emoticons.put("(*)", R.drawable.emoticons53);
        emoticons.put("(handshake)", R.drawable.emoticons54);
        emoticons.put("(yes)", R.drawable.emoticons55);
        emoticons.put("(up)", R.drawable.emoticons55);
        emoticons.put("(y)", R.drawable.emoticons55);
        emoticons.put("(no)", R.drawable.emoticons56);
        emoticons.put("(down)", R.drawable.emoticons56);
        emoticons.put("(n)", R.drawable.emoticons56);
        emoticons.put("(monkey)", R.drawable.emoticons57);
        emoticons.put("(alien)", R.drawable.emoticons58);
        emoticons.put("(d)", R.drawable.emoticons59);
        emoticons.put("(drink)", R.drawable.emoticons59);
        emoticons.put("(coffee)", R.drawable.emoticons60);
        emoticons.put("(donut)", R.drawable.emoticons61);
        emoticons.put("(riceball)", R.drawable.emoticons62);
        emoticons.put("(bg)", R.drawable.emoticons63);
        emoticons.put("(rock)", R.drawable.emoticons64);
        emoticons.put("(broken)", R.drawable.emoticons65);
        emoticons.put("(u)", R.drawable.emoticons65);
        emoticons.put("(love)", R.drawable.emoticons66);
        emoticons.put("(l)", R.drawable.emoticons66);
        emoticons.put("(flower)", R.drawable.emoticons67);
        emoticons.put("(f)", R.drawable.emoticons67);
        emoticons.put("(gift)", R.drawable.emoticons68);
        emoticons.put("(g)", R.drawable.emoticons68);
        emoticons.put("(burger)", R.drawable.emoticons69);
        emoticons.put("(beer)", R.drawable.emoticons70);
        emoticons.put("(tea)", R.drawable.emoticons71);
        emoticons.put("(music)", R.drawable.emoticons72);
        emoticons.put("(dance)", R.drawable.emoticons73);
        emoticons.put("(sun)", R.drawable.emoticons74);
        emoticons.put("(snow)", R.drawable.emoticons75);
        emoticons.put("(rain)", R.drawable.emoticons76);
        emoticons.put("(cake)", R.drawable.emoticons77);
        emoticons.put("(^)", R.drawable.emoticons77);
    }

    /**
     * Shared filter for text fields that rejects input containing characters outside the Basic
     * Multilingual Plane. In Java strings those characters are stored as surrogate pairs.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Scans only the inserted range source[start, end), not the existing dest text. For
            // example, pasting "hi" followed by one surrogate-pair character gives a range of four
            // chars, and the check stops at the third.
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                // Character.getType returns SURROGATE for both high and low surrogate chars, so
                // either half of a pair triggers the rejection.
                if (type == Character.SURROGATE) {
                    // Returning an empty string replaces the whole inserted range with nothing, so
                    // the plain characters in the same insertion ("hi" in the example) are dropped
                    // too.
                    return "";
                }
            }
            // Null tells the framework to accept the inserted text unchanged.
            return null;
        }
    };
}
