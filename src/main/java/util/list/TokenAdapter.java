package util.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinetro.infotoken.ctbc.AppState;
import com.prinetro.infotoken.ctbc.R;

import java.util.ArrayList;
import java.util.List;

import util.model.TokenRecord;

/**
 * Lists the stored token rows, decrypted with the session token. A tap hands the row's
 * registration code, token name and status to the listener.
 */
public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.Holder> {

    public interface Listener {
        void onTokenAction(String regCode, String syncValue, String requestType);
    }

    private final Context context;
    private List<TokenRecord> tokens = new ArrayList<>();
    private Listener listener;

    public TokenAdapter(Context context) {
        this.context = context;
    }

    public void setTokens(List<TokenRecord> tokens) {
        this.tokens = tokens;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.l_token_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TokenRecord record = tokens.get(position);
        holder.companyId.setText(decrypt(record.getCompanyId()));
        holder.userId.setText(decrypt(record.getUserId()));
        holder.itemView.findViewById(R.id.rowFG).setOnClickListener(v -> {
            if (listener != null) {
                AppState.counter = record.getId();
                listener.onTokenAction(decrypt(record.getRegCode()), decrypt(record.getTokenName()), record.getStatus());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tokens.size();
    }

    private static String decrypt(String value) {
        return AppState.cryptoHelper.crypt(AppState.sessionToken, value);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView companyId;
        final TextView userId;

        Holder(View view) {
            super(view);
            companyId = view.findViewById(R.id.tvCompanyId);
            userId = view.findViewById(R.id.tvUserId);
        }
    }
}
