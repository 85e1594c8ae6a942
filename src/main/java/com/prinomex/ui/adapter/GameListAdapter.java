/*
 * Builds the game menu. It holds a fixed "斗地主" entry, an optional fishing entry and a leaderboard
 * entry, and extra games from setExtraGames are placed between the built-in games and the
 * leaderboard. Built-in entries store a drawable resource id as text in gameIcon. getView loads
 * numeric icons as resources and treats any other icon value as an image URL. Row clicks are
 * forwarded to the Context, which must implement AdapterView.OnItemClickListener.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.manager.GamePluginManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter {
    class GameHolder {
        public ImageView iconView;
        public TextView textView;
        public ImageView newBadge;
    }

    private Context context;
    private ArrayList<PluginGameInfoExt> games;
    private GamePluginManager_ pluginManager;

    public GameListAdapter(Context context) {
        super();
        this.context = context;
        games = new ArrayList<PluginGameInfoExt>();
        pluginManager = GamePluginManager_.getInstance_(this.context);
        initGames();
    }

    private void initGames() {

        //斗地主
        PluginGameInfoExt gameInfo = new PluginGameInfoExt();
        // The resource id is stored as a decimal string, which getView's numeric check turns back
        // into setImageResource.
        gameInfo.gameIcon = String.valueOf(R.drawable.function_game_ddz);
        gameInfo.gameName = context.getString(R.string.target_function_game_dou_di_zhu);
        gameInfo.gameID = "ddz";
        gameInfo.gameVersion = 1;
        // A rank of "Y" puts the entry into getRankedGames.
        gameInfo.rank = "Y";
        gameInfo.currentInstalledVersion = 1;
        games.add(gameInfo);
        //捕鱼
        if (!isOldBydrHidden()) {
            gameInfo = new PluginGameInfoExt();
            gameInfo.gameIcon = String.valueOf(R.drawable.function_game_bygs);
            gameInfo.gameName = context.getString(R.string.target_function_game_fish);
            gameInfo.gameID = "bydr";
            gameInfo.gameVersion = 1;
            gameInfo.rank = "Y";
            gameInfo.currentInstalledVersion = 1;
            games.add(gameInfo);
        }
        // 排行榜
        gameInfo = new PluginGameInfoExt();
        gameInfo.gameIcon = String.valueOf(R.drawable.function_rank);
        gameInfo.gameName = context.getString(R.string.target_function_game_rank);
        gameInfo.gameVersion = 1;
        gameInfo.currentInstalledVersion = 1;
        games.add(gameInfo);
    }

    private boolean isOldBydrHidden() {
        return !TextUtils.isEmpty(SystemSettingManager.getUrlByKey("Hide_old_bydr"));
    }

    public ArrayList<PluginGameInfoExt> getRankedGames() {
        ArrayList<PluginGameInfoExt> rankedGames = new ArrayList<PluginGameInfoExt>();
        for (int i = 0; i < games.size(); i++) {
            String rank = games.get(i).rank;

            // The match ignores case, so both "Y" and "y" count. An empty or null rank is skipped
            // before toLowerCase is called.
            if (!TextUtils.isEmpty(rank) && rank.toLowerCase().equals("y")) {
                rankedGames.add(games.get(i));
            }
        }
        return rankedGames;
    }

    private List<PluginGameInfoExt> extraGames;

    /**
     * Removes the previously inserted extras, matched by equals, before adding the new ones, so
     * repeated calls do not pile up. The new list must be non-null because addAll is called on it.
     * Extras go after the built-in games: at index 2 after both built-ins, or at index 1 when
     * fishing is hidden. With fishing hidden and 3 extras the order is ddz, e1, e2, e3,
     * leaderboard.
     */
    public void setExtraGames(List<PluginGameInfoExt> extraGames) {
        if (null != this.extraGames) {
            games.removeAll(this.extraGames);
        }
        this.extraGames = extraGames;
        games.addAll(isOldBydrHidden() ? 1 : 2, extraGames);
        notifyDataSetChanged();
    }

    public List<PluginGameInfoExt> getExtraGames() {
        return this.extraGames;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    public PluginGameInfoExt getGame(int position) {
        return games.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GameHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (GameHolder) view.getTag();
        }
        // The listener is re-attached on every bind so that it captures this row's current
        // position. It passes a null parent and an id of 0.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdapterView.OnItemClickListener) context).onItemClick(null, view, position, 0);

            }
        });
        PluginGameInfoExt game = getGame(position);
        // A numeric gameIcon is a resource id set by initGames. Anything else is handed to Glide
        // as an image location.
        if (CCXUtil.isNumeric(game.gameIcon)) {
            holder.iconView.setImageResource(Integer.valueOf(game.gameIcon));
        } else {
            Glide.with(context).load(game.gameIcon).into(holder.iconView);
        }

        // The "new" badge shows only for plugin games that are invalid or still need downloading.
        // All other entries hide it with GONE.
        if (pluginManager.isPluginGame(game)) {
            if (!game.isValid() || game.isNeedDownload()) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        holder.textView.setText(game.gameName);
        return view;
    }

    private GameHolder createHolder(View view) {
        GameHolder holder = new GameHolder();
        holder.iconView =  view.findViewById(R.id.icon);
        holder.textView =  view.findViewById(R.id.text1);
        holder.newBadge =  view.findViewById(R.id.isNew);
        return holder;
    }

}
