package com.jd.jr.nj.android.mvp;

/**
 * Marker interface with no methods; it bounds the model type of BasePresenter.
 */
public interface BaseModel
{
}
