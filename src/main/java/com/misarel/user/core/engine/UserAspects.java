/*
 * Maps numeric aspect ids to enum constants. get returns the constant with that id, or null for a
 * null or unknown id.
 */
package com.misarel.user.core.engine;

public enum UserAspects {
    INTEREST(1),
    PROVINCE(3);

    private int id;

    UserAspects(int id) {
        this.id = id;
    }

    public static UserAspects get(Integer id) {

        if (id != null)
            for (UserAspects iterator : values())
                if (iterator.id == id)
                    return iterator;

        return null;
    }

    public int getId() {
        return id;
    }
}
