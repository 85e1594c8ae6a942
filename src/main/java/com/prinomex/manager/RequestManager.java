/*
 * Keeps a list of names of requests in progress. Every add, remove, lookup and reset runs under
 * one private lock, so callers on different threads can use it. A lookup matches any stored name
 * that starts with the queried prefix.
 */
package com.prinomex.manager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class RequestManager {

    private List<String> urlList;
    /**
     * A zero-length array serves only as the monitor object.
     */
    private final byte urlLock[] = new byte[0];

    /**
     * The list is created on first use. Duplicate names are kept as separate entries.
     */
    public void addUrl(String name)
    {
        synchronized (urlLock)
        {
            if (urlList==null)
            {
                urlList=new ArrayList<>();
            }
            urlList.add(name);

        }
    }
    /**
     * Removes a single occurrence, so a name added twice stays loading until it has been removed
     * twice.
     */
    public void removeUrl(String name)
    {
        synchronized (urlLock)
        {
            if (urlList!=null&&urlList.contains(name))
            {
                urlList.remove(name);
            }

        }
    }
    /**
     * Prefix match: if "news?page=2" is stored, a query for "news" returns true. With no list, the
     * result is false.
     */
    public boolean currentUrlIsLoading(String name)
    {
        synchronized (urlLock)
        {
            if (urlList==null)
            {
                return false;
            }
            for (String item:urlList)
            {
                if (item.startsWith(name))
                {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Drops the list entirely. The next addUrl creates a new one.
     */
    public void destroy()
    {
        synchronized (urlLock)
        {
            if (urlList!=null)
            {
                urlList.clear();
                urlList=null;
            }
        }
    }

}
