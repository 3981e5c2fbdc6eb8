/*
 * Loader that runs a MyLoadListener's doInBackground on the loader thread, using the request
 * bundle given at construction, and clears bundles it no longer needs. Starting always forces a
 * fresh load, stopping cancels it, and reset stops the loader, clears the request and drops it.
 */
package com.my.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.my.consts.MyConst;
import com.my.listener.MyLoadListener;

public class MyAsyncTaskLoader extends AsyncTaskLoader<Bundle>
{
    private MyLoadListener mlistener;
    private Bundle mdata;
    
    public Bundle getBundle()
    {
        return mdata;
    }
    
    public MyLoadListener getListener()
    {
        return mlistener;
    }
    
    public MyAsyncTaskLoader(Context context, Bundle b, MyLoadListener listener)
    {
        super(context);
        this.mlistener = listener;
        this.mdata = b;
    }
    
    @Override
    public Bundle loadInBackground()
    {
        // The tag is read with getInt, so a missing LOAD_TAG gives 0; with no listener the request
        // bundle itself becomes the result.
        return mlistener != null ? mlistener.doInBackground(mdata.getInt(MyConst.LOAD_TAG), mdata) : mdata;
    }
    
    @Override
    public void deliverResult(Bundle data)
    {
        // 已重置时释放不再需要的结果.
        if (isReset() && data != null)
        {
            // Clearing the result also clears the request when the listener returned that same
            // bundle, as SimpleMyLoadListener does.
            onReleaseResources(data);
        }
        // Results that arrive while the loader is stopped are not delivered.
        if (isStarted())
        {
            super.deliverResult(data);
        }
    }
    
    @Override
    protected void onStartLoading()
    {
        // 开始加载数据，一般来说，这里可以检查数据是否变化，如果没有变化且当前有数据，那可以调用deliverResult再次发送数据。当然也可以调用forceLoad方法，强制重启一次载入流程
        forceLoad();
    }
    
    @Override
    protected void onStopLoading()
    {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
    
    /**取消读取进程*/
    @Override
    public void onCanceled(Bundle data)
    {
        super.onCanceled(data);
        // At this point we can release the resources associated with 'data', unless it is the
        // request itself (mdata), which the restarted load needs.
        if (data != mdata)
        {
            onReleaseResources(data);
        }
    }
    
    @Override
    protected void onReset()
    {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
        // At this point we can release the resources associated with 'mdata'.
        if (mdata != null)
        {
            // After this the loader holds no request bundle.
            onReleaseResources(mdata);
            mdata = null;
        }
    }
    
    /** When done with the data, clean up any resources initialized here */
    protected void onReleaseResources(Bundle data)
    {
        // clean up the Bundle
        if (data != null)
        {
            data.clear();
        }
    }
}
