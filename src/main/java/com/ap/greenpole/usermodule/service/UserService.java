/*
 * Manages user records on top of the generic repository service: it checks email use, creates
 * users with generated hashed passwords, resolves the caller from a bearer token, imports users in
 * bulk from an Excel workbook, lists users page by page with filters, and exports them to CSV.
 * Token text goes through jwtFilter to a subject, which memberFromAuthorization then looks up as
 * an email. Excel import turns each row into a map and then into a User through the ObjectMapper,
 * reusing emailExisted and createNewUserGenPassword for each row. Export runs the ObjectMapper
 * conversion the other way to build columns and rows, then saves a GeneratedFile record for the
 * written file.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.GeneratedFile;
import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.repository.GeneratedFileRepository;
import com.ap.greenpole.usermodule.repository.UserRepository;
import com.ap.greenpole.usermodule.security.JwtFilter;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Claims;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class UserService extends BaseRepoService<User> {
    /**
     * The typed repository supplies queries that the base JpaRepository lacks, findByEmail and
     * listUsers; saving still goes through the base class.
     */
    @Autowired
    UserRepository repository;

    @Autowired
    PasswordEncoder passwordEncoder;

    @Autowired
    JwtFilter jwtFilter;

    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    GeneratedFileRepository generatedFileRepository;

    /**
     * A single generator for all users created here, so each generated password draws from it.
     */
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
        // Twelve random bytes encode to exactly 16 Base64 characters (12 / 3 × 4) with no padding.
        byte[] password = new byte[12];
        random.nextBytes(password);
        // Any password already on the user, such as one sent in a request body, is overwritten,
        // and the plain text is dropped right after hashing; RegistrarTest checks that a "chosen"
        // password does not match the stored hash.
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
        // Returns null when the token does not parse; otherwise it returns the subject, which the
        // tests mint as the caller's email.
        return claims == null ? null : claims.getSubject();
    }

    public Optional<User> getMemberByEmail(String email) {
        return repository.findByEmail(email);
    }

    public Optional<User> memberFromAuthorization(String authorization) {
        return getMemberByEmail(emailFromAuthorization(authorization));
    }

    // each row of the first sheet, its columns named by the header row, becomes a user unless its email is used
    public void createUserFromExcel(User creator, MultipartFile file) throws IOException {
        // Renders each cell as text the way it is displayed, so numbers and dates arrive as
        // strings in the map.
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = new XSSFWorkbook(file.getInputStream())) {
            Sheet sheet = workbook.getSheetAt(0);
            // The first row that exists supplies the property names, and data rows start right
            // after it.
            Row header = sheet.getRow(sheet.getFirstRowNum());
            // getLastRowNum is the zero-based index of the last row, so the bound is inclusive.
            for (int index = sheet.getFirstRowNum() + 1; index <= sheet.getLastRowNum(); index++) {
                Row row = sheet.getRow(index);
                // POI returns null for a row that has never held a cell, so blank rows are
                // skipped.
                if (row == null)
                    continue;
                Map<String, String> values = new HashMap<>();
                // Reads each data row only at the header's column positions; a column with no
                // header cell is never read.
                for (Cell cell : header)
                    values.put(formatter.formatCellValue(cell), formatter.formatCellValue(row.getCell(cell.getColumnIndex())));
                // Dropping empty values leaves those User fields at their defaults instead of
                // setting them to "".
                values.values().removeIf(String::isEmpty);
                User user = objectMapper.convertValue(values, User.class);
                // A row whose email is already in use is skipped without error; a failed save
                // stops the import at that row, and the message uses the spreadsheet's one-based
                // number, so index 4 is reported as row 5.
                if (!emailExisted(user.getEmail()) && !createNewUserGenPassword(user))
                    throw new IOException("Unable to save the user in row " + (index + 1));
            }
        }
    }

    public Page<User> listUsers(String firstName, String lastName, String middleName, String email, String gender,
                                String phone, String occupation, String maritalStatus, String address, String country,
                                String city, String postalCode, String stateOfOrigin, String chn, String accountNumber,
                                String dobDateBeforeStr, String dobDateAfterStr, long userGroupId, long workflowRoleId,
                                Pageable pageable) throws ParseException {
        // Both date bounds must be given as day-month-year with dashes; a string that does not
        // match throws ParseException to the caller.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return repository.listUsers(any(firstName), any(lastName), any(middleName), any(email), any(gender),
                any(phone), any(occupation), any(maritalStatus), any(address), any(country), any(city), any(postalCode),
                any(stateOfOrigin), any(chn), any(accountNumber),
                dateFormat.parse(dobDateBeforeStr), dateFormat.parse(dobDateAfterStr), userGroupId, workflowRoleId, pageable);
    }

    // a null text filter matches every user
    private static String any(String filter) {
        return filter == null ? "" : filter;
    }

    // writes the users, without their passwords, to a CSV file under pub/ and records it as a generated file
    public void exportUsersCSV(User exporter, Stream<User> users) throws FileNotFoundException {
        // Relative to the working directory; exporter 7 gets users_7_ followed by the current
        // epoch milliseconds, so repeated exports only collide within the same millisecond.
        File file = new File("pub", "users_" + exporter.getId() + "_" + System.currentTimeMillis() + ".csv");
        file.getParentFile().mkdirs();
        // The columns are the property names Jackson writes for a blank User, and every row is
        // looked up by these names in the same order.
        Set<String> header = objectMapper.convertValue(new User(), Map.class).keySet();
        // Try-with-resources closes the file before the GeneratedFile record is saved; the stream
        // of users is consumed here and cannot be reused.
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            writer.println(String.join(",", header));
            users.forEach(user -> {
                Map<?, ?> values = objectMapper.convertValue(user, Map.class);
                // A null value becomes an empty, unquoted cell; any other value is quoted with its
                // inner quotes doubled, so He said "hi" becomes "He said ""hi""".
                writer.println(header.stream().map(name -> values.get(name) == null ? "" :
                        "\"" + values.get(name).toString().replace("\"", "\"\"") + "\"").collect(Collectors.joining(",")));
            });
        }

        GeneratedFile generatedFile = new GeneratedFile();
        generatedFile.setName(file.getName());
        generatedFile.setDateGenerated(new Date());
        // Holds only the file name, not the pub/ directory it was written to.
        generatedFile.setDownloadLocation(file.getName());
        generatedFile.setType("CSV");
        generatedFile.setService("USER_MANAGEMENT");
        generatedFile.setGeneratedBy(exporter.getEmail());
        generatedFileRepository.saveAndFlush(generatedFile);
    }
}
