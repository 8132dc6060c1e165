/*
 * Runs before any method annotated with PreAuthorizePermission and throws AccessDeniedException
 * unless the current authentication holds an authority whose name exactly equals the annotation's
 * value.
 */
package com.ap.greenpole.usermodule.security;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class PreAuthorizePermissionCheck {

    @Before("@annotation(permission)")
    public void check(PreAuthorizePermission permission) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Matching is case-sensitive string equality against each granted authority, with no role
        // hierarchy or prefix handling.
        if (authentication == null || authentication.getAuthorities().stream()
                .noneMatch(authority -> authority.getAuthority().equals(permission.value())))
            throw new AccessDeniedException("The permission " + permission.value() + " is required");
    }
}
