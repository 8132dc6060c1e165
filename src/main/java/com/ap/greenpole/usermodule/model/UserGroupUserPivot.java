/*
 * Persists one membership link between a user group and a user as its own row, identified by a
 * database-generated id.
 */
package com.ap.greenpole.usermodule.model;

import io.github.thecarisma.CopyProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "user_group_user_pivot")
public class UserGroupUserPivot {

    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * ObjectCopier skips both linked ids, like the row id, so an update cannot repoint an existing
     * link; a different pairing needs a new row.
     */
    @CopyProperty(ignore = true)
    @Column(name = "user_group_id")
    long userGroupId;

    @CopyProperty(ignore = true)
    @Column(name = "user_id")
    long userId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(long userGroupId) {
        this.userGroupId = userGroupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
