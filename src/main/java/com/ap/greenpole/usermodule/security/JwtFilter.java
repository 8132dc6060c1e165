/*
 * Reads a bearer token from each request's Authorization header and checks its HMAC signature
 * against the configured jwt.secret. If the signature holds, the filter puts the token's subject
 * and authorities claim into the security context. A request without a valid token passes on
 * unauthenticated instead of being refused here, so a missing permission is denied only where
 * PreAuthorizePermissionCheck runs.
 */
package com.ap.greenpole.usermodule.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * @desc Turns a valid bearer token of the sign-in service into the caller's authentication
 **/
@Component
public class JwtFilter extends OncePerRequestFilter {

    @Value("${jwt.secret}")
    private String secret;

    /** The token's claims, or null when the header holds no valid token. */
    public Claims parse(String authorization) {
        // The prefix test is case-sensitive and needs the single space; substring(7) then drops
        // exactly those 7 characters, so "Bearer abc" yields the token "abc".
        if (authorization == null || !authorization.startsWith("Bearer "))
            return null;
        try {
            return Jwts.parserBuilder().setSigningKey(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)))
                    .build().parseClaimsJws(authorization.substring(7)).getBody();
        } catch (JwtException | IllegalArgumentException e) {
            // Bad signatures, expired or malformed tokens and an empty token string all land here
            // and count as no token.
            return null;
        }
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        Claims claims = parse(request.getHeader("Authorization"));
        if (claims != null) {
            // Each element of the authorities claim becomes one authority through toString. A
            // token without that claim authenticates with no authorities, so
            // PreAuthorizePermissionCheck refuses it.
            List<?> authorities = claims.get("authorities", List.class);
            SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                    claims.getSubject(), null, authorities == null ? List.of() : authorities.stream()
                    .map(authority -> new SimpleGrantedAuthority(authority.toString())).collect(Collectors.toList())));
        }
        chain.doFilter(request, response);
    }
}
