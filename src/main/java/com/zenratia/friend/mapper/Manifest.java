/*
 * Declares one constant naming this app's map-receiving permission, reachable as
 * Manifest.permission.MAPS_RECEIVE.
 */
package com.zenratia.friend.mapper;

public final class Manifest {
    /**
     * Permission required to receive map.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.zenratia.friend.mapper.permission.MAPS_RECEIVE";
    }
}
