/*
 * Keeps one app-wide GamePluginManager on the application context. It supplies the error handler
 * and REST client, runs init, then sends the list fetch to a background thread and result handling
 * to the UI thread.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamePluginManager_
        extends GamePluginManager
{
    private Context context_;
    private static GamePluginManager_ instance_;

    private GamePluginManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds and initialises the instance. The view-change notifier is cleared
     * meanwhile and restored afterwards.
     */
    public static GamePluginManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GamePluginManager_(context.getApplicationContext());
            instance_.loadCachedGames();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Both fields must be set before init, which flags the handler and binds it to the client.
     */
    private void loadCachedGames() {
        errorHandler = CCXRestErrorHandler_.getInstance_(context_);
        restClient = new UserMethod_(context_);
        init();
    }

    @Override
    void onPluginGamesFetched(final PluginGamesResult pluginGamesResult, final Response<ArrayList<PluginGameInfoExt>> response) {
        // Posted with no delay, so the superclass handling runs on the main thread after the
        // background fetch hands over its response.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamePluginManager_.super.onPluginGamesFetched(pluginGamesResult, response);
            }
        }
                ,0L);
    }

    @Override
    void fetchPluginGames(final PluginGamesResult pluginGamesResult) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Exceptions here go to the default uncaught-exception handler, and
                    // onPluginGamesFetched is then not reached.
                    GamePluginManager_.super.fetchPluginGames(pluginGamesResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
