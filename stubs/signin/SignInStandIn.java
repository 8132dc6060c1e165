// Stand-in for the Greenpole sign-in service, which is not part of this code: it mints the token that
// the user module reads (HS256 with jwt.secret, subject = email, claim "authorities").
package signin;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class SignInStandIn {

    public static String mint(String secret, String email, List<String> authorities) {
        return Jwts.builder()
                .setSubject(email)
                .claim("authorities", authorities)
                .setIssuedAt(new Date())
                .setExpiration(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L))
                .signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)), SignatureAlgorithm.HS256)
                .compact();
    }

    /** Prints a token: args = email, then authorities (ROLE_ADMIN PERMISSION_CREATE_USER ...). */
    public static void main(String[] args) throws IOException {
        String secret = System.getenv("JWT_SECRET");
        if (secret == null) {
            Properties properties = new Properties();
            try (InputStream stream = SignInStandIn.class.getResourceAsStream("/application.properties")) {
                properties.load(stream);
            }
            secret = properties.getProperty("jwt.secret");
        }
        System.out.println(mint(secret, args[0], Arrays.asList(args).subList(1, args.length)));
    }
}
