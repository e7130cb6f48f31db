package util.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class TokenResponseTest {

    @Test
    public void mapsSnakeCaseKeysOfTheServerBody() {
        TokenResponse response = new Gson().fromJson("{\"ref_no\":\"R1\",\"login_token\":\"L1\","
                + "\"access_token\":\"A1\",\"refresh_token\":\"F1\",\"token_type\":\"bearer\","
                + "\"pin\":\"P1\",\"server_code\":\"S1\",\"note\":\"N1\"}", TokenResponse.class);
        assertEquals("R1", response.getRefNo());
        assertEquals("L1", response.getLoginToken());
        assertEquals("A1", response.getAccessToken());
        assertEquals("F1", response.getRefreshToken());
        assertEquals("bearer", response.getTokenType());
        assertEquals("P1", response.getPin());
        assertEquals("S1", response.getServerCode());
        assertEquals("N1", response.getNote());
    }

    @Test
    public void errorBodyFillsErrorAndDescription() {
        ErrorResponse error = new Gson().fromJson("{\"error\":\"mt1011\",\"error_description\":\"expired\"}",
                ErrorResponse.class);
        assertEquals("mt1011", error.getError());
        assertEquals("expired", error.getErrorDescription());
    }
}
