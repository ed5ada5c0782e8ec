/*
 * Sends a GraphQL mutation that creates a guest record for a project, device and user, and turns
 * the server's JSON reply back into Java objects. Callers create an instance through Builder or
 * the constructor. The four arguments live in Variables, which offers them both as a value map and
 * as a marshaller for writing the request. The Apollo runtime reads the reply through Data.Mapper,
 * which nests CreateGuest.Mapper and then Guest.Mapper; each mapper reads its fields by position
 * in its own $responseFields array. Data, CreateGuest and Guest are immutable values that cache
 * their string form and hash code after first use.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.internal.QueryDocumentMinifier;
import com.apollographql.apollo.response.ScalarTypeAdapters;

import io.lorrerel.common.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.BufferedSource;

public final class CreateGuestMutation implements Mutation<CreateGuestMutation.Data, CreateGuestMutation.Data, CreateGuestMutation.Variables> {
  /**
   * Opaque constant returned by operationId(); nothing in this class derives it from
   * QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "784450e6f14cf666e997bc3fc016e9bdfc9f87a547c3de3946acbb881e8746dd";

  /**
   * Minified once at class load. The fields selected under guest must stay in step with
   * Guest.$responseFields, because the mappers read exactly those names.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation createGuest($projectId: String!, $deviceId: String!, $userId: String!, $userData: String) {\n"
        + "  createGuest(input: {projectId: $projectId, deviceId: $deviceId, userId: $userId, userData: $userData}) {\n"
        + "    __typename\n"
        + "    guest {\n"
        + "      __typename\n"
        + "      project_id\n"
        + "      id\n"
        + "      device_id\n"
        + "      user_id\n"
        + "      userdata\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * Returned by name(); it matches the operation name written in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "createGuest";
    }
  };

  private final CreateGuestMutation.Variables variables;

  /**
   * All four arguments are checked at once, so a null fails here with a NullPointerException
   * rather than later when the request is sent. userData must be an Input object even when no
   * value is meant: Input.absent() leaves it out of the request, while a defined Input holding
   * null sends an explicit null.
   */
  public CreateGuestMutation(
      @javax.annotation.Nonnull  String projectId, 
      @javax.annotation.Nonnull  String deviceId, 
      @javax.annotation.Nonnull  String userId, 
      @javax.annotation.Nonnull  Input<String> userData) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(deviceId, "deviceId == null");
    Utils.checkNotNull(userId, "userId == null");
    Utils.checkNotNull(userData, "userData == null");
    variables = new CreateGuestMutation.Variables(projectId, deviceId, userId, userData);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CreateGuestMutation.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Delegates to the library parser, which reads the JSON envelope and builds Data from its data
   * object using responseFieldMapper().
   */
  @Override
  public Response<CreateGuestMutation.Data> parse(BufferedSource source, ScalarTypeAdapters adapters)
      throws IOException {
    return SimpleOperationResponseParser.parse(source, this, adapters);
  }

  /**
   * Uses the default scalar adapters; use the two-argument overload to supply others.
   */
  @Override
  public Response<CreateGuestMutation.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Data serves as both the raw and the wrapped result type, so no conversion happens and the
   * argument is returned as is.
   */
  @Override
  public CreateGuestMutation.Data wrapData(CreateGuestMutation.Data data) {
    return data;
  }

  /**
   * Entry point for setting arguments one at a time instead of through the four-argument
   * constructor.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Setters may be called in any order and nothing is checked until build(). Each build() takes
   * the field values current at that moment.
   */
  public static final class Builder {
    private @javax.annotation.Nonnull String projectId;

    private @javax.annotation.Nonnull String deviceId;

    private @javax.annotation.Nonnull String userId;

    /**
     * Starts absent, so a caller who never sets userData produces a request with no userData
     * variable at all.
     */
    private @javax.annotation.Nonnull Input<String> userData = Input.absent();

    Builder() {
    }

    public Builder projectId(@javax.annotation.Nonnull String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder deviceId(@javax.annotation.Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder userId(@javax.annotation.Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so userData(null) sends
     * an explicit null instead of leaving the variable out.
     */
    public Builder userData(@javax.annotation.Nullable String userData) {
      this.userData = Input.fromNullable(userData);
      return this;
    }

    /**
     * Sets the input for {@code userData}.
     */
    public Builder userDataInput(@javax.annotation.Nonnull Input<String> userData) {
      // Replaces the whole Input, which lets a caller go back to Input.absent() after an earlier
      // userData(...) call.
      this.userData = Utils.checkNotNull(userData, "userData == null");
      return this;
    }

    /**
     * userData needs no check here: its field starts absent and userDataInput rejects null.
     */
    public CreateGuestMutation build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(deviceId, "deviceId == null");
      Utils.checkNotNull(userId, "userId == null");
      return new CreateGuestMutation(projectId, deviceId, userId, userData);
    }
  }

  /**
   * Holds the request arguments. The runtime reads them through valueMap() or marshaller(), and
   * both views apply the same presence rule to userData.
   */
  public static final class Variables extends Operation.Variables {
    private final @javax.annotation.Nonnull String projectId;

    private final @javax.annotation.Nonnull String deviceId;

    private final @javax.annotation.Nonnull String userId;

    private final @javax.annotation.Nonnull Input<String> userData;

    /**
     * A LinkedHashMap keeps the insertion order projectId, deviceId, userId, userData.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@javax.annotation.Nonnull String projectId, @javax.annotation.Nonnull String deviceId,
        @javax.annotation.Nonnull String userId, @javax.annotation.Nonnull Input<String> userData) {
      this.projectId = projectId;
      this.deviceId = deviceId;
      this.userId = userId;
      this.userData = userData;
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("deviceId", deviceId);
      this.valueMap.put("userId", userId);
      // An absent Input adds no key, so the variable is not provided at all. A defined Input adds
      // the key even when its value is null.
      if (userData.defined) {
        this.valueMap.put("userData", userData.value);
      }
    }

    public @javax.annotation.Nonnull String projectId() {
      return projectId;
    }

    public @javax.annotation.Nonnull String deviceId() {
      return deviceId;
    }

    public @javax.annotation.Nonnull String userId() {
      return userId;
    }

    public @javax.annotation.Nonnull Input<String> userData() {
      return userData;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("projectId", projectId);
          writer.writeString("deviceId", deviceId);
          writer.writeString("userId", userId);
          // Same rule as valueMap: an absent userData writes nothing, and a defined one writes its
          // value, null included.
          if (userData.defined) {
            writer.writeString("userData", userData.value);
          }
        }
      };
    }
  }

  /**
   * Payload of the createGuest field: the server's type name plus an optional guest.
   */
  public static class CreateGuest {
    /**
     * Descriptors in read/write order. Index 0 is a required string and index 1 a nullable object;
     * marshaller and Mapper both address them by these indices.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("guest", "guest", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @javax.annotation.Nonnull String __typename;

    final @javax.annotation.Nullable Guest guest;

    /**
     * Lazily filled caches for toString and hashCode. Because the fields they derive from are
     * final, recomputing one gives the same result.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public CreateGuest(@javax.annotation.Nonnull String __typename, @javax.annotation.Nullable Guest guest) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.guest = guest;
    }

    public @javax.annotation.Nonnull String __typename() {
      return this.__typename;
    }

    public @javax.annotation.Nullable Guest guest() {
      return this.guest;
    }

    /**
     * Writes this payload back in response form, in the same field order the Mapper reads.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // A null guest is written as a null object, not skipped.
          writer.writeObject($responseFields[1], guest != null ? guest.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built on first call and reused afterwards; it relies on guest's own toString.
        $toString = "CreateGuest{"
          + "__typename=" + __typename + ", "
          + "guest=" + guest
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateGuest) {
        CreateGuest that = (CreateGuest) o;
        // guest may be null, so it is compared null-aware; __typename is never null after the
        // constructor check.
        return this.__typename.equals(that.__typename)
         && ((this.guest == null) ? (that.guest == null) : this.guest.equals(that.guest));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once and cached. Start at 1, then for each field multiply by 1000003 and XOR in
      // that field's hash, with a null field counting as 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (guest == null) ? 0 : guest.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateGuest> {
      final Guest.Mapper guestFieldMapper = new Guest.Mapper();

      @Override
      public CreateGuest map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readObject passes the nested object to guestFieldMapper through a sub-reader. The
        // constructor below then rejects a null __typename with a NullPointerException.
        final Guest guest = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Guest>() {
          @Override
          public Guest read(ResponseReader reader) {
            return guestFieldMapper.map(reader);
          }
        });
        return new CreateGuest(__typename, guest);
      }
    }
  }

  /**
   * The guest record returned by the server. Every field except userdata is required and is
   * checked in the constructor.
   */
  public static class Guest {
    /**
     * The index order here fixes the order used by marshaller and Mapper. id is declared as the
     * custom ID scalar, so it is read and written through the custom-type path even though it is
     * held as a String.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("project_id", "project_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("device_id", "device_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("user_id", "user_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userdata", "userdata", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @javax.annotation.Nonnull String __typename;

    final @javax.annotation.Nonnull String project_id;

    final @javax.annotation.Nonnull String id;

    final @javax.annotation.Nonnull String device_id;

    final @javax.annotation.Nonnull String user_id;

    final @javax.annotation.Nullable String userdata;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Guest(@javax.annotation.Nonnull String __typename, @javax.annotation.Nonnull String project_id,
        @javax.annotation.Nonnull String id, @javax.annotation.Nonnull String device_id,
        @javax.annotation.Nonnull String user_id, @javax.annotation.Nullable String userdata) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.project_id = Utils.checkNotNull(project_id, "project_id == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.device_id = Utils.checkNotNull(device_id, "device_id == null");
      this.user_id = Utils.checkNotNull(user_id, "user_id == null");
      this.userdata = userdata;
    }

    public @javax.annotation.Nonnull String __typename() {
      return this.__typename;
    }

    public @javax.annotation.Nonnull String project_id() {
      return this.project_id;
    }

    public @javax.annotation.Nonnull String id() {
      return this.id;
    }

    public @javax.annotation.Nonnull String device_id() {
      return this.device_id;
    }

    public @javax.annotation.Nonnull String user_id() {
      return this.user_id;
    }

    public @javax.annotation.Nullable String userdata() {
      return this.userdata;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], project_id);
          // The cast is needed because writeCustom takes the custom-type descriptor that
          // forCustomType produced at index 2.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], id);
          writer.writeString($responseFields[3], device_id);
          writer.writeString($responseFields[4], user_id);
          writer.writeString($responseFields[5], userdata);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Guest{"
          + "__typename=" + __typename + ", "
          + "project_id=" + project_id + ", "
          + "id=" + id + ", "
          + "device_id=" + device_id + ", "
          + "user_id=" + user_id + ", "
          + "userdata=" + userdata
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Guest) {
        Guest that = (Guest) o;
        // userdata is the only nullable field, so it alone gets a null-aware comparison.
        return this.__typename.equals(that.__typename)
         && this.project_id.equals(that.project_id)
         && this.id.equals(that.id)
         && this.device_id.equals(that.device_id)
         && this.user_id.equals(that.user_id)
         && ((this.userdata == null) ? (that.userdata == null) : this.userdata.equals(that.userdata));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as CreateGuest over six fields: before each field's hash is XOR-ed in, the
      // running value is multiplied by 1000003, so swapping two equal-typed values changes the
      // result.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= project_id.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= device_id.hashCode();
        h *= 1000003;
        h ^= user_id.hashCode();
        h *= 1000003;
        h ^= (userdata == null) ? 0 : userdata.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Guest> {
      @Override
      public Guest map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String project_id = reader.readString($responseFields[1]);
        // readCustomType looks up the adapter for CustomType.ID among the scalar adapters passed
        // to parse.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String device_id = reader.readString($responseFields[3]);
        final String user_id = reader.readString($responseFields[4]);
        final String userdata = reader.readString($responseFields[5]);
        // The constructor throws if the reader returned null for any of the five required fields.
        // A null userdata is accepted.
        return new Guest(__typename, project_id, id, device_id, user_id, userdata);
      }
    }
  }

  /**
   * Root of the response. It holds the single createGuest field, which may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument map mirrors the input object in QUERY_DOCUMENT. Each key names a Variable by
     * its variableName, so concrete values are taken from Variables rather than stored here.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createGuest", "createGuest", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(4)
          .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "projectId")
          .build())
          .put("deviceId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "deviceId")
          .build())
          .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "userId")
          .build())
          .put("userData", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "userData")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @javax.annotation.Nullable CreateGuest createGuest;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(@javax.annotation.Nullable CreateGuest createGuest) {
      this.createGuest = createGuest;
    }

    public @javax.annotation.Nullable CreateGuest createGuest() {
      return this.createGuest;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null payload is written as a null object.
          writer.writeObject($responseFields[0], createGuest != null ? createGuest.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createGuest=" + createGuest
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.createGuest == null) ? (that.createGuest == null) : this.createGuest.equals(that.createGuest));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: with a null createGuest, h = 1 * 1000003 ^ 0 = 1000003. Otherwise the payload's
      // hash is XOR-ed into 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createGuest == null) ? 0 : createGuest.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * The runtime's entry point for the data object. It holds one CreateGuest.Mapper, which in
     * turn holds one Guest.Mapper, so parsing walks the tree from the top down.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final CreateGuest.Mapper createGuestFieldMapper = new CreateGuest.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final CreateGuest createGuest = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateGuest>() {
          @Override
          public CreateGuest read(ResponseReader reader) {
            return createGuestFieldMapper.map(reader);
          }
        });
        return new Data(createGuest);
      }
    }
  }
}
