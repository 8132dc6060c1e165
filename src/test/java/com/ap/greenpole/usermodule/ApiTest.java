/*
 * Base class for end-to-end API tests that boot the whole application, send requests through
 * MockMvc and check the JSON answers. Each test gets a fresh admin bearer token minted with the
 * configured JWT secret, and the run suffix keeps created names apart from earlier runs on the
 * same database. call builds a request with an optional token and JSON body, json parses a
 * response, and id asserts that a create succeeded before reading the new item's id.
 */
package com.ap.greenpole.usermodule;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import signin.SignInStandIn;

/** Runs the whole service against MariaDB's greenpole_test database; tokens come from the sign-in stand-in. */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/greenpole_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
public abstract class ApiTest {
    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper mapper;

    /**
     * The same secret the application verifies tokens with, so tokens minted here pass its checks.
     */
    @Value("${jwt.secret}")
    String secret;

    // makes names unique across runs against the same database
    protected final String run = Long.toString(System.nanoTime());

    // a caller holding every role and permission that the endpoints ask for
    protected String admin;

    /**
     * Runs before every test, so each test starts with an admin token whose email carries this
     * instance's run suffix.
     */
    @BeforeEach
    void signInAdmin() {
        admin = token("admin" + run + "@example.com", "ROLE_ADMIN",
                "PERMISSION_VIEW_APPLICATION_MODULE", "PERMISSION_CREATE_APPLICATION_MODULE", "PERMISSION_MODIFY_APPLICATION_MODULE",
                "PERMISSION_VIEW_APPLICATION_SUB_MODULE", "PERMISSION_CREATE_APPLICATION_SUB_MODULE", "PERMISSION_MODIFY_APPLICATION_SUB_MODULE",
                "PERMISSION_VIEW_USER_GROUP", "PERMISSION_CREATE_USER_GROUP", "PERMISSION_MODIFY_USER_GROUP",
                "PERMISSION_ADD_MODULE_TO_USER_GROUP", "PERMISSION_REMOVE_MODULE_FROM_USER_GROUP",
                "PERMISSION_ADD_USER_TO_USER_GROUP", "PERMISSION_REMOVE_USER_FROM_USER_GROUP",
                "PERMISSION_VIEW_WORKFLOW", "PERMISSION_CREATE_WORKFLOW", "PERMISSION_MODIFY_WORKFLOW",
                "PERMISSION_ADD_USER_TO_WORKFLOW_ROLE", "PERMISSION_REMOVE_ROLE_FROM_WORKFLOW_ROLE",
                "PERMISSION_REMOVE_USER_FROM_WORKFLOW_ROLE", "PERMISSION_MODIFY_REGISTRAR", "PERMISSION_CREATE_USER",
                "PERMISSION_VIEW_APPROVAL_REQUEST", "PERMISSION_APPROVE_APPROVAL_REQUEST", "PERMISSION_DELETE_APPROVAL_REQUEST");
    }

    /**
     * Adds the "Bearer " prefix, so the result can go straight into the Authorization header.
     */
    protected String token(String email, String... authorities) {
        return "Bearer " + SignInStandIn.mint(secret, email, Arrays.asList(authorities));
    }

    /**
     * A null token sends no Authorization header and a null body sends no content, which the tests
     * use to check anonymous and bodiless calls.
     */
    protected ResultActions call(HttpMethod method, String url, String token, Object body) throws Exception {
        MockHttpServletRequestBuilder builder = request(method, url);
        if (token != null)
            builder.header("Authorization", token);
        if (body != null)
            builder.contentType(MediaType.APPLICATION_JSON).content(mapper.writeValueAsString(body));
        return mvc.perform(builder);
    }

    protected JsonNode json(ResultActions result) throws Exception {
        return mapper.readTree(result.andReturn().getResponse().getContentAsString());
    }

    // the id of the item that a create call answered with
    protected long id(ResultActions result) throws Exception {
        // Fails the test unless the answer is HTTP 200 with status "00"; when data has no id,
        // Jackson's missing node makes asLong return 0.
        return json(result.andExpect(status().isOk()).andExpect(jsonPath("$.status").value("00"))).at("/data/id").asLong();
    }
}
