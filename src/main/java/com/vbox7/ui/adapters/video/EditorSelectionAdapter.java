/*
 * Plugs the home page endpoints into the structured-content base adapter. The base decides when a
 * structure and its content are needed, and this subclass answers both by passing the given id and
 * callback to the API's home structure and home content requests.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.StructuredContentRecyclerAdapter;

public class EditorSelectionAdapter extends StructuredContentRecyclerAdapter {

    public EditorSelectionAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv) {
        super(context, onItemClickedListener, rv);
    }

    @Override
    protected void loadStructure(int structureId, Api.Vbox7Callback<ListStructure> cb) {
        Api.instance().getHomeStructure(structureId, cb);
    }
    @Override
    protected void loadContent(int homepageId, Api.Vbox7Callback<ItemsList> cb) {
        Api.instance().getHomeContent(homepageId, cb);
    }
}
