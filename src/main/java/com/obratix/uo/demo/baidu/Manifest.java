/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.obratix.uo.demo.baidu;

public final class Manifest {
    public static final class permission {
        public static final String demo="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.baidu.bdgamesdk.demo";
    }
}
