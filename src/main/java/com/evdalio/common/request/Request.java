/*
 * Contract for a request that reports its path and can be executed.
 */
package com.evdalio.common.request;

/**
 * 基础请求层
 */
public interface Request {
   String getPath();
   void execute();
}
