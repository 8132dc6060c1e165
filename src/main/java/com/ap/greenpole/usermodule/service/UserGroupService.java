/*
 * Handles user groups and their two link tables, which pivot groups to application modules and
 * groups to users. Search and name lookup go through the group repository. Each pivot type is
 * created, found and deleted through its own repository, so adding a module or user to a group
 * means saving a pivot row rather than changing the group itself.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.UserGroup;
import com.ap.greenpole.usermodule.model.UserGroupApplicationModulePivot;
import com.ap.greenpole.usermodule.model.UserGroupUserPivot;
import com.ap.greenpole.usermodule.repository.UserGroupApplicationModulePivotRepository;
import com.ap.greenpole.usermodule.repository.UserGroupRepository;
import com.ap.greenpole.usermodule.repository.UserGroupUserPivotRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class UserGroupService extends BaseRepoService<UserGroup> {
    @Autowired
    UserGroupRepository repository;

    @Autowired
    UserGroupApplicationModulePivotRepository userGroupApplicationModulePivotRepository;

    @Autowired
    UserGroupUserPivotRepository userGroupUserPivotRepository;

    @Autowired
    public UserGroupService(UserGroupRepository repository) {
        super(repository);
    }

    public Page<UserGroup> getAll(String name, String description, Pageable pageable) {
        Page<UserGroup> page = repository.findAll(name, description, pageable);

        // Each group on the page is passed to resolveFields in place before the page is returned.
        page.forEach(this::resolveFields);
        return page;
    }

    public Optional<UserGroup> getByName(String name) {
        return repository.findByName(name);
    }

    /**
     * Callers can use this to check whether a group already links a module before creating a
     * pivot, since the create method simply saves whatever it is given.
     */
    public Optional<UserGroupApplicationModulePivot> getByUserGroupAndModuleId(
            long userGroupId, long applicationModuleId) {
        return userGroupApplicationModulePivotRepository.findByUserGroupAndModuleId(userGroupId, applicationModuleId);
    }

    public Optional<UserGroupUserPivot> getByUserGroupAndUserId(
            long userGroupId, long userId) {
        return userGroupUserPivotRepository.findByUserGroupAndUserId(userGroupId, userId);
    }

    public UserGroupApplicationModulePivot createUserGroupApplicationModulePivot(UserGroupApplicationModulePivot userGroupApplicationModulePivot) {
        return userGroupApplicationModulePivotRepository.saveAndFlush(userGroupApplicationModulePivot);
    }

    public void deleteUserGroupApplicationModulePivot(UserGroupApplicationModulePivot userGroupApplicationModulePivot) {
        // Deletion goes by the pivot's id alone, so the passed object needs only its id set, and
        // its other fields are ignored.
        userGroupApplicationModulePivotRepository.deleteById(userGroupApplicationModulePivot.getId());
    }

    public UserGroupUserPivot createUserGroupUserPivot(UserGroupUserPivot userGroupUserPivot) {
        return userGroupUserPivotRepository.saveAndFlush(userGroupUserPivot);
    }

    public void deleteUserGroupUserPivot(UserGroupUserPivot userGroupUserPivot) {
        // As with module pivots, only the id of the passed user pivot decides which row is
        // removed.
        userGroupUserPivotRepository.deleteById(userGroupUserPivot.getId());
    }
}
