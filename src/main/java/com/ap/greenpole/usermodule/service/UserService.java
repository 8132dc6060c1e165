package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.repository.UserRepository;
import com.ap.greenpole.usermodule.security.JwtFilter;

import io.jsonwebtoken.Claims;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Base64;
import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class UserService extends BaseRepoService<User> {
    @Autowired
    UserRepository repository;

    @Autowired
    PasswordEncoder passwordEncoder;

    @Autowired
    JwtFilter jwtFilter;

    SecureRandom random = new SecureRandom();

    @Autowired
    public UserService(UserRepository repository) {
        super(repository);
    }

    public boolean emailExisted(String email) {
        return repository.findByEmail(email).isPresent();
    }

    // saves the user with a random password, stored hashed only
    public boolean createNewUserGenPassword(User user) {
        byte[] password = new byte[12];
        random.nextBytes(password);
        user.setPassword(passwordEncoder.encode(Base64.getEncoder().encodeToString(password)));
        try {
            save(user);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String emailFromAuthorization(String authorization) {
        Claims claims = jwtFilter.parse(authorization);
        return claims == null ? null : claims.getSubject();
    }

    public Optional<User> getMemberByEmail(String email) {
        return repository.findByEmail(email);
    }

    public Optional<User> memberFromAuthorization(String authorization) {
        return getMemberByEmail(emailFromAuthorization(authorization));
    }

    public void createUserFromExcel(User creator, MultipartFile file) throws IOException {
        throw new UnsupportedOperationException("Bulk upload is not available yet");
    }

    public Page<User> listUsers(String firstName, String lastName, String middleName, String email, String gender,
                                String phone, String occupation, String maritalStatus, String address, String country,
                                String city, String postalCode, String stateOfOrigin, String chn, String accountNumber,
                                String dobDateBeforeStr, String dobDateAfterStr, long userGroupId, long workflowRoleId,
                                Pageable pageable) throws ParseException {
        throw new UnsupportedOperationException("Listing users is not available yet");
    }

    public void exportUsersCSV(User exporter, Stream<User> users) throws FileNotFoundException {
        throw new UnsupportedOperationException("Exporting users is not available yet");
    }
}
